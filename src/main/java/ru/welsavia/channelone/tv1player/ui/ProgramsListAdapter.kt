/*
 * Shows a scrollable list of programs, each card carrying a poster, title, start time, duration,
 * age label and live marker. setPrograms swaps the whole list and redraws every row, and
 * onBindViewHolder hands one Program to ViewHolder.bind. Taps are posted to VodStateBus: an
 * available program sends SelectedProgramChanged, an unavailable live program sends ReturnToLive,
 * and other programs do nothing. On Android TV, focus toggles a stroke and a play button on the
 * card.
 */
package ru.welsavia.channelone.tv1player.ui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import coil3.load
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.crossfade

import com.google.android.material.imageview.ShapeableImageView

import ru.welsavia.channelone.tv1player.R
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.player.VodState
import ru.welsavia.channelone.tv1player.util.TimeUtils
import ru.welsavia.channelone.tv1player.util.VodStateBus
import ru.welsavia.channelone.tv1player.util.hide
import ru.welsavia.channelone.tv1player.util.isAndroidTV
import ru.welsavia.channelone.tv1player.util.show

class ProgramsListAdapter : RecyclerView.Adapter<ProgramsListAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setPrograms is called.
     */
    private var programs: List<Program> = emptyList()

    fun setPrograms(programs: List<Program>) {
        this.programs = programs
        // No diff is computed, so every row is rebound even when only one program changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.program_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(programs[position])
    }

    override fun getItemCount(): Int = programs.size

    /**
     * Reads the current list directly; a position outside 0 until getItemCount() throws
     * IndexOutOfBoundsException.
     */
    fun getProgram(position: Int): Program {
        return programs[position]
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Only coverImage and imageOverlay are internal; the other views stay private to the
         * holder.
         */
        internal val coverImage: ShapeableImageView = itemView.findViewById(R.id.coverImage)
        private val programTime: TextView = itemView.findViewById(R.id.programTime)
        private val ageRestrictions: TextView = itemView.findViewById(R.id.ageRestrictions)
        private val programDuration: TextView = itemView.findViewById(R.id.programDuration)
        private val programName: TextView = itemView.findViewById(R.id.programName)
        private val playButton: ImageView = itemView.findViewById(R.id.vodPlayButton)
        private val unavailableOverlay: FrameLayout = itemView.findViewById(R.id.unavailableOverlay)
        private val liveStream: LinearLayout = itemView.findViewById(R.id.liveStream)
        private val imageStroke: ShapeableImageView = itemView.findViewById(R.id.imageStroke)
        internal val imageOverlay: View = itemView.findViewById(R.id.imageOverlay)

        fun bind(program: Program) {
            // True only when vod is present and its balancer is non-empty; a null vod or balancer
            // yields false, which drives the card's dimming and its click handling.
            val availability = program.vod?.balancer?.isNotEmpty() == true

            // Loading starts if either poster or defaultPoster is non-empty, so a program with
            // only defaultPoster still enters this branch and reaches that poster through the
            // first request's onError.
            if (program.vod?.poster != null && program.vod?.poster?.isNotEmpty() == true ||
                program.vod?.defaultPoster != null && program.vod?.defaultPoster?.isNotEmpty() == true
            ) {
                // The main poster is tried first; on failure the default poster is loaded
                coverImage.load(program.vod?.poster) {
                    crossfade(true)
                    // The overlay appears only after some poster loads successfully, never over a
                    // missing image.
                    listener(object : ImageRequest.Listener {
                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            Log.d("COIL", result.throwable.message.toString())
                            // Without a usable default poster the overlay is hidden, as in the
                            // no-poster branch below.
                            if (program.vod?.defaultPoster != null && program.vod?.defaultPoster?.isNotEmpty() == true) {
                                coverImage.load(program.vod?.defaultPoster) {
                                    crossfade(true)
                                    listener(object : ImageRequest.Listener {
                                        override fun onError(
                                            request: ImageRequest,
                                            result: ErrorResult
                                        ) {
                                            imageOverlay.hide()
                                        }

                                        override fun onSuccess(
                                            request: ImageRequest,
                                            result: SuccessResult
                                        ) {
                                            imageOverlay.show()
                                        }
                                    })
                                }
                            } else {
                                imageOverlay.hide()
                            }
                        }

                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            imageOverlay.show()
                        }
                    })
                }
            } else {
                // A program without any poster still gets a load call, so a recycled holder does
                // not keep showing the previous program's image.
                coverImage.load(null)
                imageOverlay.hide()
            }
            programName.text = program.title
            programTime.text = TimeUtils.extractTimeIso8601(program.start_dt_iso8601)
            // A duration of 45 becomes "45 мин"; a null vod or duration gives an empty string.
            programDuration.text = program.vod?.duration?.let { "$it мин" } ?: ""
            ageRestrictions.text = program.vod?.ageRestriction

            // Set again on every bind, so the listener always acts on the program currently bound
            // to this holder.
            itemView.setOnClickListener {
                if (availability) {
                    VodStateBus.postVodState(VodState.SelectedProgramChanged(program))
                } else {
                    // An unavailable program that is not a live stream ignores the tap.
                    if (program.vod?.isLiveStream == true)
                        VodStateBus.postVodState(VodState.ReturnToLive)
                }
            }

            if (program.vod?.isLiveStream == true) {
                liveStream.show()
                programDuration.hide()
                programTime.hide()
            } else {
                liveStream.hide()
                // Duration stays hidden when null even though its text was already set to empty
                // above.
                if (program.vod?.duration != null) programDuration.show() else programDuration.hide()
                programTime.show()
            }
            // A live stream counts as selectable even with no balancer, so its title stays white
            // and the unavailable overlay is hidden.
            if (availability || program.vod?.isLiveStream == true) {
                programName.setTextColor(
                    ContextCompat.getColorStateList(
                        itemView.context,
                        R.color.white
                    )
                )
                unavailableOverlay.hide()
            } else {
                programName.setTextColor(
                    ContextCompat.getColorStateList(
                        itemView.context,
                        R.color.disable_color
                    )
                )
                unavailableOverlay.show()
            }
            // The listener is set on every device but only reacts on Android TV; elsewhere focus
            // leaves the stroke and play button unchanged.
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (isAndroidTV(itemView.context)) {
                    if (hasFocus) {
                        imageStroke.show()
                        playButton.show()
                    } else {
                        imageStroke.hide()
                        playButton.hide()
                    }
                }
            }
        }
    }
}
