/*
 * Shows a live player that fills the activity. The activity inflates its layout and keeps the
 * screen on while it is visible. On first creation it builds a player fragment from a remote
 * configuration and places it in the content container.
 */
package com.eltedor.domashniy.presentation.valvoro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.eltedor.domashniy.databinding.ActivityValvoroTvBinding
import ru.welsavia.channelone.tv1player.player.PlayerLiveFragmentBuilder

class ValvoroTvActivity : AppCompatActivity() {

    private var _binding: ActivityValvoroTvBinding? = null
    /**
     * Valid only after onCreate assigns _binding; any earlier access throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityValvoroTvBinding.inflate(LayoutInflater.from(this))
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(binding.root)
        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment, so the player is not built twice.
        if (savedInstanceState == null) {
            val builder = PlayerLiveFragmentBuilder()
            builder.buildWithRemoteConfig("https://player.mediavitrina.ru/domashniy/dom_android_app/sdk.json")
            val fragment = builder.result
            supportFragmentManager.beginTransaction()
                .replace(binding.contentContainer.id, fragment)
                .commit()
        }
    }
}
