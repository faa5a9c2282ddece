/*
 * Hosts a full-screen player. onCreate draws edge to edge with a black navigation bar, hides the
 * title, status bar and navigation bar by an API-level branch, and puts a PlayerFragment built
 * from the launching intent's extras into player_frame under PlayerFragment.TAG.
 */
package com.eltedor.domashniy.presentation.view.player

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentActivity
import com.eltedor.domashniy.R

class PlayerActivity : FragmentActivity() {

    companion object {

        private const val RESET_PROGRESS = "PLAYER_IS_RESET_PROGRESS"
        private const val TRACK_ID_KEY = "TRACK_ID_KEY"

        /**
         * Reads the flag from a bundle; an absent key yields false.
         */
        val Bundle.resetProgress: Boolean
            get() = getBoolean(RESET_PROGRESS)

        /**
         * Yields null when the bundle has no track id.
         */
        val Bundle.hubTrackId: String?
            get() = getString(TRACK_ID_KEY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.dark(getColor(R.color.black))
        )

        super.onCreate(savedInstanceState)

        // Убрать заголовок окна
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_player)

        // API 30 and up hide the bars through WindowInsetsController; older versions use the
        // deprecated flags below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (window != null) {

                // The controller may be null, so the bars are hidden only when one exists.
                if (window.insetsController != null) {

                    window.insetsController?.hide(WindowInsets.Type.statusBars())
                    window.insetsController?.hide(WindowInsets.Type.navigationBars())
                }
            }

        } else {

            // Убрать статус бар
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            // Полноэкранный режим: скрыть статус бар и навигацию
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        }

        actionBar?.hide()

        // After recreation the fragment manager restores the tagged fragment, so checking first
        // avoids stacking a second player.
        val existPlayerFragment = supportFragmentManager.findFragmentByTag(PlayerFragment.TAG)

        if (existPlayerFragment == null) {

            // Without intent extras no fragment is added and player_frame stays empty.
            intent.extras?.let { bundle ->

                val newPlayerFragment = PlayerFragment.newInstance(playerBundle = bundle)

                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.player_frame, newPlayerFragment, PlayerFragment.TAG)
                    .commit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Looks up the same tagged fragment that onCreate attached.
        val existPlayerFragment = supportFragmentManager.findFragmentByTag(PlayerFragment.TAG)

        if (existPlayerFragment != null) {

            supportFragmentManager.beginTransaction()
                .remove(existPlayerFragment)
        }
    }
}
