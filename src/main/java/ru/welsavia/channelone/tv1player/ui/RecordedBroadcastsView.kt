/*
 * Shows a horizontal, focusable strip of recorded programs with a date title above it, a collapse
 * button below, and two messages that replace the title when a recording's viewing rights have
 * expired. The constructor builds every child in code and positions them with one ConstraintSet.
 * switchOrientation re-applies the parts that differ between portrait and landscape. Callers load
 * data with setPrograms while the view is hidden, then make it visible, which scrolls to and
 * focuses the newest item. D-pad keys move focus by a step that grows with key repeat, and
 * pendingFocusRequest holds the target position until a scroll or attach listener can focus its
 * view.
 */
package ru.welsavia.channelone.tv1player.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import ru.welsavia.channelone.tv1player.R
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.player.VodState
import ru.welsavia.channelone.tv1player.ui.listeners.VisibilityChangeListener
import ru.welsavia.channelone.tv1player.util.TimeUtils
import ru.welsavia.channelone.tv1player.util.VodStateBus
import ru.welsavia.channelone.tv1player.util.hide
import ru.welsavia.channelone.tv1player.util.isAndroidTV
import ru.welsavia.channelone.tv1player.util.show

class RecordedBroadcastsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = R.style.vtv_recorded_broadcasts_view
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Copies of the constructor arguments, kept so getAttributes can re-read the styled attributes
     * later from switchOrientation, where the constructor parameters are out of scope.
     */
    private var attrs: AttributeSet? = null
    private var defStyleAttr = 0
    private var defStyleRes = 0

    private lateinit var programsList: RecyclerView
    private lateinit var button: ConstraintLayout
    private val adapter = ProgramsListAdapter()
    /**
     * Formats the title as the day number and full month name in Russian; setTitle may prefix it
     * with a today or yesterday word.
     */
    private val dateFormatter = SimpleDateFormat("d MMMM", Locale("ru", "RU"))
    private lateinit var titleTextView: TextView
    private lateinit var vodDisableMessageTextViewBig: TextView
    private lateinit var vodDisableMessageTextViewSmall: TextView
    /**
     * The decoration currently attached to programsList, kept so switchOrientation can remove it
     * before adding a replacement; otherwise spacing would stack on every orientation change.
     */
    private var itemDecoration: ItemSpacingDecoration? = null
    private var itemSpacing = 0
    private var firstItemSpacing = 0
    private var titleTextSize = 0f
    private var visibilityChangeListener: VisibilityChangeListener? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Adapter position that should receive focus once its item view exists; -1 means nothing is
     * pending. It is set by the key handlers and selectFirstElement, and cleared by whichever
     * listener below manages to focus the view.
     */
    private var pendingFocusRequest: Int = -1

    init {
        this.attrs = attrs
        this.defStyleAttr = defStyleAttr
        this.defStyleRes = defStyleRes

        getAttributes()
        clipToPadding = false
        clipChildren = false
        // The collapse button starts non-focusable, so D-pad focus stays in the list until
        // DPAD_DOWN in dispatchKeyEvent makes it focusable.
        button = LayoutInflater.from(context).inflate(R.layout.collapse_button_view, this, false) as ConstraintLayout
        button.id = generateViewId()
        addView(button)
        button.isFocusable = false
        titleTextView = TextView(context)
        titleTextView.id = generateViewId()
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        titleTextView.setTextColor(context.resources.getColor(android.R.color.white))
        titleTextView.setTypeface(null, Typeface.BOLD)
        vodDisableMessageTextViewBig = TextView(context)
        vodDisableMessageTextViewBig.id = generateViewId()
        vodDisableMessageTextViewBig.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        vodDisableMessageTextViewBig.setTextColor(context.resources.getColor(android.R.color.white))
        vodDisableMessageTextViewBig.setTypeface(null, Typeface.BOLD)
        vodDisableMessageTextViewBig.text = "У передачи истекли\nправа для просмотра в записи"
        vodDisableMessageTextViewBig.visibility = View.GONE
        vodDisableMessageTextViewSmall = TextView(context)
        vodDisableMessageTextViewSmall.id = generateViewId()
        vodDisableMessageTextViewSmall.textSize = 16f
        vodDisableMessageTextViewSmall.setTextColor(context.resources.getColor(android.R.color.white))
        vodDisableMessageTextViewSmall.text = "Выберите другую или включите прямой эфир"
        vodDisableMessageTextViewSmall.visibility = View.GONE
        var params = LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        addView(titleTextView, params)
        params = LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        vodDisableMessageTextViewBig.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        addView(vodDisableMessageTextViewBig, params)
        addView(vodDisableMessageTextViewSmall)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        programsList = RecyclerView(context).apply {
            id = generateViewId()
            adapter = this@RecordedBroadcastsView.adapter
            layoutManager = this@RecordedBroadcastsView.layoutManager
            clipToPadding = false
            clipChildren = false
            // Android TV and other devices get different initial spacing, but switchOrientation,
            // called just below, replaces this decoration with one built from the styled
            // attributes.
            if (isAndroidTV(context)) addItemDecoration(
                ItemSpacingDecoration(
                    context, 20, 17
                ).also { this@RecordedBroadcastsView.itemDecoration = it }
            )
            else addItemDecoration(
                ItemSpacingDecoration(context, 14).also { this@RecordedBroadcastsView.itemDecoration = it }
            )
            // Item views get focus first; the RecyclerView itself takes focus only when no child
            // accepts it.
            descendantFocusability = FOCUS_AFTER_DESCENDANTS

        }
        // Runs before programsList is added to this layout; it re-reads attributes and swaps in
        // the attribute-based item decoration.
        switchOrientation(context.resources.configuration)
        programsList.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(programsList)

        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A null layout manager yields 0 for both ends, so the loop below looks only at
                // item 0.
                val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
                val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: 0

                if (firstVisibleItemPosition == RecyclerView.NO_POSITION || lastVisibleItemPosition == RecyclerView.NO_POSITION) return

                // Collect the dates of the visible items
                val visibleDates = mutableSetOf<String>()

                // Inclusive range. For example, if items 10 to 13 are visible and all start on the
                // same day, the title shows that day; if item 13 starts the next day, the set has
                // two entries and the title is left as it was.
                for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                    val program = adapter.getProgram(i)
                    visibleDates.add(TimeUtils.extractDateIso8601(program.start_dt_iso8601))
                }

                // Only update if all visible items are from the same date
                if (visibleDates.size == 1) {
                    val date = visibleDates.first()
                    if (titleTextView.text != date) {
                        setTitle(date)
                    }
                }
                // If items from multiple dates are visible, keep the previous title
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // pendingFocusRequest is only consumed here once a smooth scroll has settled,
                // because the target view may not exist while scrolling is still in progress.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingFocusRequest != -1) {
                    // Scrolling has stopped; focus the pending item if its view is laid out.
                    val vh = programsList.findViewHolderForAdapterPosition(pendingFocusRequest)
                    if (vh != null) {
                        vh.itemView.requestFocus()
                        pendingFocusRequest = -1
                    } else {
                        // If view holder isn't created yet, retry after the next layout pass
                        programsList.post {
                            val vhNextPass = programsList.findViewHolderForAdapterPosition(pendingFocusRequest)
                            vhNextPass?.itemView?.requestFocus()
                            if (vhNextPass != null) pendingFocusRequest = -1
                        }
                    }
                }
            }
        }
        programsList.addOnScrollListener(onScrollListener)
        // Covers jumps done with scrollToPosition, which lay out new children without going
        // through an idle scroll state: as soon as the target position's view is attached, it
        // takes focus.
        programsList.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                if (pendingFocusRequest != -1) {
                    val adapterPosition = programsList.getChildAdapterPosition(view)
                    if (adapterPosition == pendingFocusRequest) {
                        view.requestFocus()
                        pendingFocusRequest = -1
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // No-op
            }
        })

        val marginHorizontalPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics
        ).toInt()
        val marginVerticalPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 25f, resources.displayMetrics
        ).toInt()
        // Cloning copies the constraints of the children already added, so the connections below
        // extend them rather than start from an empty set.
        val set = ConstraintSet()
        set.clone(this)
        set.connect(
            titleTextView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        set.connect(
            titleTextView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        set.connect(
            titleTextView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        // The title is bound above the list with vertical bias 1 and a 25dp bottom margin, so it
        // sits just above the list rather than centred in the space above it.
        set.connect(
            titleTextView.id,
            ConstraintSet.BOTTOM,
            programsList.id,
            ConstraintSet.TOP
        )
        set.setMargin(titleTextView.id, ConstraintSet.BOTTOM, marginVerticalPx)
        set.setVerticalBias(titleTextView.id, 1f)
        val small_marginVerticalPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 22f, resources.displayMetrics
        ).toInt()
        set.connect(
            vodDisableMessageTextViewSmall.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        set.connect(
            vodDisableMessageTextViewSmall.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        // The small message sits 22dp above the list and the big message is stacked on top of it,
        // so the pair occupies the title's area when rights have expired.
        set.connect(
            vodDisableMessageTextViewSmall.id,
            ConstraintSet.BOTTOM,
            programsList.id,
            ConstraintSet.TOP
        )
        set.setMargin(vodDisableMessageTextViewSmall.id, ConstraintSet.BOTTOM, small_marginVerticalPx)
        set.connect(
            vodDisableMessageTextViewBig.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        set.connect(
            vodDisableMessageTextViewBig.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        set.connect(
            vodDisableMessageTextViewBig.id,
            ConstraintSet.BOTTOM,
            vodDisableMessageTextViewSmall.id,
            ConstraintSet.TOP
        )
        set.connect(
            programsList.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        set.connect(
            programsList.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        set.connect(
            programsList.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        // In portrait the list is pinned only to the top with a 16dp margin. In landscape it is
        // bound to both the top and bottom of the parent, which centres it vertically.
        // switchOrientation repeats this split on later configuration changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            val marginVerticalPx1 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
            ).toInt()
            set.setMargin(
                programsList.id,
                ConstraintSet.TOP,
                marginVerticalPx1
            )
        } else set.connect(
            programsList.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        // The button is centred horizontally at the bottom in both cases; only the bottom margin
        // differs, 66dp on Android TV and 9dp elsewhere.
        if (isAndroidTV(context)) {
            set.connect(
                button.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            set.connect(
                button.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            set.connect(
                button.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            val marginVerticalPx1 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 66f, resources.displayMetrics
            ).toInt()
            set.setMargin(
                button.id,
                ConstraintSet.BOTTOM,
                marginVerticalPx1
            )
        } else {
            val marginVerticalPx1 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics
            ).toInt()
            set.connect(
                button.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            set.setMargin(button.id, ConstraintSet.BOTTOM, marginVerticalPx1)
            set.connect(
                button.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            set.connect(
                button.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
        }
        set.applyTo(this)
        // Calls the base setVisibility directly so the override's selectFirstElement is skipped
        // when collapsing. It then posts VodListClosed on the bus and reports false to the
        // listener itself.
        button.setOnClickListener {
            super@RecordedBroadcastsView.setVisibility(GONE)
            VodStateBus.postVodState(VodState.VodListClosed)
            visibilityChangeListener?.onChanged(false)
        }
    }

    /**
     * Reads item spacing, first-item spacing and title text size, falling back to dimension
     * resources when the attribute is not set. It runs at construction and on every orientation
     * switch. The TypedArray is recycled after the three reads, so no reads can follow it.
     */
    private fun getAttributes() {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.RecordedBroadcastsView, defStyleAttr, defStyleRes)
        itemSpacing =
            typedArray.getDimensionPixelSize(R.styleable.RecordedBroadcastsView_vod_item_spacing, typedArray.resources.getDimensionPixelSize(R.dimen.vod_item_spacing))
        firstItemSpacing =
            typedArray.getDimensionPixelSize(R.styleable.RecordedBroadcastsView_vod_first_item_spacing, typedArray.resources.getDimensionPixelSize(R.dimen.vod_first_item_spacing))
        titleTextSize = typedArray.getDimension(R.styleable.RecordedBroadcastsView_vod_title_text_size, typedArray.resources.getDimension(R.dimen.vod_title_text_size))

        typedArray.recycle()
    }

    /**
     * Only ACTION_DOWN is handled. The four D-pad directions are consumed and return true; every
     * other key, and every key-up event, goes to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val focusedView = programsList.findFocus() // can be null
            // Item count used to clamp DPAD_RIGHT targets to the last position; it is 0 when no
            // adapter is set.
            val count = programsList.adapter?.itemCount ?: 0
            // If nothing in the list holds focus, the !! throws and the key goes to the default
            // dispatch, except DPAD_UP, which still runs its handler to leave the button. The
            // position math below only runs with a focused child.
            val currentPos = try {
                programsList.getChildAdapterPosition(focusedView!!)
            } catch (e: Exception) {
                e.printStackTrace()
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) -1 else return super.dispatchKeyEvent(event)
            }
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (focusedView == null) {
                        // select first item
                        if ((programsList.adapter?.itemCount ?: 0) > 0) {
                            programsList.smoothScrollToPosition(0)
                            pendingFocusRequest = 0
                            programsList.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                        }
                        return true
                    }

                    // The step grows with the key's repeat count. Starting at position 40: repeats
                    // 0 to 4 smooth-scroll to 39; 5 to 14 jump to 37; 15 to 29 jump to 33; 30 and
                    // above jump to 25. Every target is clamped at 0.
                    val repeatCount = event.repeatCount
                    var isSmooth = false
                    val targetPos = when {
                        repeatCount < SMOOTH_SCROLL_REPEAT_THRESHOLD -> {
                            isSmooth = true
                            max(currentPos - 1, 0)
                        }

                        repeatCount < MEDIUM_THRESHOLD -> max(currentPos - MEDIUM_STEP, 0)
                        repeatCount < FAST_THRESHOLD -> max(currentPos - FAST_STEP, 0)
                        else -> max(currentPos - MAX_STEP, 0)
                    }

                    if (targetPos >= 0) {
                        // Only single steps animate. Larger jumps use scrollToPosition, so the
                        // focus is picked up by the child-attach listener rather than the
                        // idle-state callback.
                        if (isSmooth) programsList.smoothScrollToPosition(targetPos)
                        else programsList.scrollToPosition(targetPos)
                        pendingFocusRequest = targetPos
                        // Focuses immediately when the target view is already laid out.
                        // pendingFocusRequest is still set, and a listener clears it later if the
                        // view attaches or scrolling settles.
                        programsList.findViewHolderForAdapterPosition(targetPos)?.itemView?.requestFocus()
                    }
                    return true
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (focusedView == null) {
                        // select last item
                        if ((programsList.adapter?.itemCount ?: 0) > 0) {
                            selectFirstElement()
                        }
                        return true
                    }

                    val repeatCount = event.repeatCount
                    var isSmooth = false
                    // Mirrors DPAD_LEFT but clamps at count - 1. For example, with 50 items,
                    // position 45 and repeat count 20, the target is min(45 + 7, 49) = 49.
                    val targetPos = when {
                        repeatCount < SMOOTH_SCROLL_REPEAT_THRESHOLD -> {
                            isSmooth = true
                            min(currentPos + 1, count - 1)
                        }

                        repeatCount < MEDIUM_THRESHOLD -> min(currentPos + MEDIUM_STEP, count - 1)
                        repeatCount < FAST_THRESHOLD -> min(currentPos + FAST_STEP, count - 1)
                        else -> min(currentPos + MAX_STEP, count - 1)
                    }

                    if (targetPos <= count - 1) {
                        if (isSmooth) programsList.smoothScrollToPosition(targetPos)
                        else programsList.scrollToPosition(targetPos)
                        pendingFocusRequest = targetPos
                        programsList.findViewHolderForAdapterPosition(targetPos)?.itemView?.requestFocus()
                    }
                    return true
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Makes the button unfocusable again so that focus returns to the list and
                    // stays there, then focuses the last item.
                    button.isFocusable = false
                    selectFirstElement()
                    return true
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // The only place the button becomes focusable, so it can receive focus only
                    // after the user presses down.
                    button.isFocusable = true
                    button.requestFocus()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * On Android TV the layout chosen at construction is kept; on other devices the portrait or
     * landscape arrangement is re-applied.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (!isAndroidTV(context)) {
            switchOrientation(newConfig)
        }
    }

    /**
     * Clears the list's bottom constraint first, so portrait leaves the list pinned only at the
     * top. In landscape the bottom constraint is restored and the title is shown again. A null
     * configuration takes the landscape path.
     */
    private fun switchOrientation(configuration: Configuration?) {
        val set = ConstraintSet()
        set.clone(this)
        set.clear(programsList.id, ConstraintSet.BOTTOM)
        getAttributes()
        if (itemDecoration != null) programsList.removeItemDecoration(itemDecoration!!)
        itemDecoration = ItemSpacingDecoration(context, itemSpacing, firstItemSpacing)
        programsList.addItemDecoration(itemDecoration!!)
        programsList.invalidateItemDecorations()
        // Hiding the title here matches releaseProgramIsDisabled, which shows the title again only
        // outside portrait.
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            set.setVisibility(titleTextView.id, View.GONE)
            val marginVertical = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
            ).toInt()
            set.setMargin(programsList.id, ConstraintSet.TOP, marginVertical)
        } else {
            set.setVisibility(titleTextView.id, View.VISIBLE)
            set.connect(programsList.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }
        set.applyTo(this)
    }

    /**
     * Data is replaced only while the view is not VISIBLE; calls made while it is shown are
     * ignored. The title is set from the last program's start date, and an empty list leaves the
     * previous title in place.
     */
    fun setPrograms(programs: List<Program>) {
        if (visibility == VISIBLE) return
        adapter.setPrograms(programs)
        if (programs.isNotEmpty()) {
            val date = TimeUtils.extractDateIso8601(programs.last().start_dt_iso8601)
            setTitle(date)

            // Scroll to the last element in the list
            programsList.post {
                val lastIndex = adapter.itemCount - 1
                if (lastIndex >= 0) {
                    programsList.scrollToPosition(lastIndex)
                }
            }
        }
    }

    /**
     * Expects the date as yyyy-MM-dd. It compares the year and day of year with today and with
     * yesterday, and adds a Russian today or yesterday prefix when one of them matches.
     */
    private fun setTitle(date: String) {
        val serverDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)
        val calendarToday = Calendar.getInstance()
        val today = calendarToday.clone() as Calendar // Use clone() for safe copy
        val yesterday = calendarToday.clone() as Calendar // Use clone() for safe copy
        // Calendar.add carries over into the year field, so on the first day of a year, yesterday
        // becomes the last day of the previous year and still matches on both YEAR and
        // DAY_OF_YEAR.
        yesterday.add(Calendar.DAY_OF_YEAR, -1)

        val otherCal = Calendar.getInstance()
        serverDate?.let { otherCal.time = serverDate }

        val isToday =
            today.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == otherCal.get(Calendar.DAY_OF_YEAR)

        val isYesterday =
            yesterday.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == otherCal.get(
                Calendar.DAY_OF_YEAR
            )

        val rawDate =
            if (serverDate == null) "" else if (isToday) "Сегодня, ${dateFormatter.format(serverDate)}" else if (isYesterday) "Вчера, ${dateFormatter.format(serverDate)}"
            else dateFormatter.format(serverDate)
        titleTextView.text = rawDate
    }

    /**
     * Size limits in pixels set by the two setters below; 0 means no limit, and
     * initializeRecyclerView then uses WRAP_CONTENT.
     */
    private var maxListWidth = 0
    private var maxListHeight = 0

    fun setRecordedBroadcastsMaxHeight(height: Int) {
        maxListHeight = height
    }

    fun setRecordedBroadcastsMaxWidth(width: Int) {
        maxListWidth = width
    }

    /** Sizes the list to the video's size and binds it again. */
    fun initializeRecyclerView() {
        programsList.layoutParams = programsList.layoutParams.apply {
            width = if (maxListWidth > 0) maxListWidth else LayoutParams.WRAP_CONTENT
        }
        programsList.layoutParams = programsList.layoutParams.apply {
            // The maximum height applies only when it is positive and smaller than the list's
            // current height. For example, a maximum of 300 with a list height of 400 gives 300;
            // with a list height of 200, or 0 before the first layout, it gives WRAP_CONTENT.
            height = if (maxListHeight in 1 until programsList.height) maxListHeight else LayoutParams.WRAP_CONTENT
        }
        // Setting the adapter again makes RecyclerView discard its current item views and bind new
        // ones at the new size.
        programsList.adapter = adapter
        requestLayout()
    }

    fun setVisibilityChangeListener(listener: VisibilityChangeListener) {
        this.visibilityChangeListener = listener
    }

    /**
     * Every show focuses the newest item and reports true to the listener; INVISIBLE and GONE both
     * report false.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            selectFirstElement()
            visibilityChangeListener?.onChanged(true)
        } else {
            visibilityChangeListener?.onChanged(false)
        }
    }


    // Scrolls to and focuses the last item of the list.
    private fun selectFirstElement() {
        // The pending position is set before scrolling, so if the target view is not laid out yet,
        // the child-attach listener focuses it once it appears. An empty list leaves everything
        // unchanged.
        val lastIndex = (programsList.adapter?.itemCount ?: 0) - 1
        if (lastIndex >= 0) {
            pendingFocusRequest = lastIndex
            programsList.scrollToPosition(lastIndex)
            programsList.findViewHolderForAdapterPosition(lastIndex)?.itemView?.requestFocus()
        }
    }

    /**
     * Swaps the title and collapse button for the two expiry messages; releaseProgramIsDisabled
     * reverses this.
     */
    fun setProgramIsDisabled() {
        vodDisableMessageTextViewBig.show()
        vodDisableMessageTextViewSmall.show()
        titleTextView.hide()
        button.hide()
    }

    fun releaseProgramIsDisabled() {
        vodDisableMessageTextViewBig.hide()
        vodDisableMessageTextViewSmall.hide()
        if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
            titleTextView.show()
        button.show()
    }

    /**
     * Repeat-count thresholds and position steps used by DPAD_LEFT and DPAD_RIGHT. Below 5 repeats
     * the step is 1 and smooth, below 15 it is 3, below 30 it is 7, and after that it is 15.
     */
    companion object {
        private const val SMOOTH_SCROLL_REPEAT_THRESHOLD = 5
        private const val MEDIUM_THRESHOLD = 15
        private const val FAST_THRESHOLD = 30
        private const val MEDIUM_STEP = 3
        private const val FAST_STEP = 7
        private const val MAX_STEP = 15
    }
}
