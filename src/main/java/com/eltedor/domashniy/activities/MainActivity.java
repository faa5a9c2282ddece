/*
 * Hosts a five-tab pager with a custom tab strip, a toolbar that switches between a title bar and
 * a search bar, and full-screen handling for the live TV player. onCreate binds the views, builds
 * the adapter and styles each tab. The tab listener then decides, for each tab, which toolbar
 * shows, which fragment receives search text and whether the screen is locked to portrait. Typed
 * text is debounced through a Handler and sent to searchInterface, which is non-null only while
 * the search tab is selected. The player reference arrives through onInitValvoroTVPlayer and is
 * used by onPause, by tab switches and by orientation changes, which move the player view between
 * the coordinator layout and the live tab's container.
 */
package com.eltedor.domashniy.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.adapters.MainViewPagerAdapter;
import com.eltedor.domashniy.fragments.LiveFragment;
import com.eltedor.domashniy.fragments.NewTracksFragment;
import com.eltedor.domashniy.fragments.ResultCallback;
import com.eltedor.domashniy.api.Server;
import com.eltedor.domashniy.fragments.SearchInterface;
import com.eltedor.domashniy.fragments.TitleUpdater;
import com.eltedor.domashniy.fragments.VideoFragment;
import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.utils.GA;
import com.eltedor.domashniy.views.EnableSwipeViewPager;

import java.util.List;

import ru.welsavia.channelone.tv1player.ui.VideoPlayer;
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment;
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerListener;
import ru.welsavia.channelone.tv1player.player.ValvoroTvPlayerApi;
import ru.welsavia.channelone.tv1player.widget.ValvoroPlayerToolbarListener;

/**
 * Fragments call back into this activity through updateTitle and done. Of the player callbacks,
 * only onInitValvoroTVPlayer does any work; the rest are left empty.
 */
public class MainActivity extends AppCompatActivity implements TitleUpdater, ResultCallback, ValvoroTVPlayerListener {

	public static final String MAIN = "Главная";
	public static final String LIVE_STREAM = "Прямой эфир";
	public static final String PROGRAM = "Программа";
	public static final String VIDEO = "Видео";
	public static final String SEARCH = "Поиск";
	public static final String STREAM = "Эфир";
	/**
	 * Must match the length of tabsIconArray and the number of adapter pages, because onCreate
	 * indexes both, and child i of the tab strip, with 0 to TABS_COUNT-1.
	 */
	public static final int TABS_COUNT = 5;
	/**
	 * Density threshold for tab text size: density 2.0 gives 12sp, while 1.5 or lower gives 9sp.
	 */
	public static final double HDPI = 1.5;
	/**
	 * These positions must follow the adapter's page order, because the tab listener reads
	 * pagerAdapter.getFragments() by the same indices and casts the page at SEARCH_POSITION to
	 * SearchInterface.
	 */
	private static final int MAIN_POSITION = 0;
	private static final int LIVE_POSITION = 1;
	private static final int PROGRAM_POSITION = 2;
	private static final int VIDEO_POSITION = 3;
	private static final int SEARCH_POSITION = 4;
	/**
	 * Milliseconds of typing pause before a search is sent.
	 */
	private static final int SEARCH_DELAY = 500;
	/**
	 * Icon selectors, indexed by tab position.
	 */
	private static final int[] tabsIconArray = {
		R.drawable.selector_tab_main,
		R.drawable.selector_tab_live,
		R.drawable.selector_tab_program,
		R.drawable.selector_tab_video,
		R.drawable.selector_tab_search
	};
	@BindView(R.id.back)
	ImageView			back;
	@BindView(R.id.toolbar_title)
	TextView			mTextTitle;
	@BindView(R.id.filter)
	ImageView			filter;
	@BindView(R.id.toolbar_image)
	FrameLayout			mImageTitle;
	@BindView(R.id.toolbar)
	RelativeLayout		mainToolbar;
	@BindView(R.id.search_edit_text)
	EditText			searchEditText;
	@BindView(R.id.cancel)
	ImageView			cancelSearch;
	@BindView(R.id.search_toolbar)
	LinearLayout		searchToolbar;
	@BindView(R.id.viewPager)
	EnableSwipeViewPager	viewPager;
	@BindView(R.id.tabLayout)
	TabLayout			tabLayout;
	@BindView(R.id.playerBackground)
	View				playerBackground;
	@BindView(R.id.coordinatorLayout)
	CoordinatorLayout	coordinatorLayout;
	private MainViewPagerAdapter pagerAdapter;
	/**
	 * Reassigned on every tab selection and through setCurrentFragment. It decides where filter
	 * results go, which type extra the filter screen gets, whether onPause clears the
	 * keep-screen-on flag, and whether a tab switch pops the back stack.
	 */
	private Fragment				currentFragment;
	private SearchInterface		searchInterface;
	private Handler				searchHandler;
	private String				searchedString;
	/**
	 * One-shot flag: when it is set, the next text change skips the search and resets the flag.
	 */
	private boolean				blockSearch = false;
	public List<Track>			tracks;
	
	/**
	 * Null until onInitValvoroTVPlayer runs, so every use checks for null first.
	 */
	private ValvoroTvPlayerApi tv1Player;
	
	@Override
	public void done() {
		cancelSearch.setVisibility(View.GONE);
	}
	
	public MainViewPagerAdapter getMainViewPagerAdapter() {
		return pagerAdapter;
	}
	
	public EnableSwipeViewPager getViewPager() {
		return viewPager;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (currentFragment instanceof VideoFragment) {
				((VideoFragment) currentFragment).update(data.getStringExtra("type"));
			}
		}
	}
	
	@Override
	public void onAdvertValvoroTVPlayer(boolean paused) {
	}
	
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			super.onBackPressed();
		} else {
			getSupportFragmentManager().popBackStack();
			updateTitle(null, View.GONE, View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Fragment liveFragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if (liveFragment != null && liveFragment.getView() != null) {
			ViewGroup container;
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				container = coordinatorLayout;
				playerBackground.setVisibility(View.VISIBLE);
				hideSystemUI();
				liveFragment.getView().requestLayout();
			} else {
				container = pagerAdapter.getItem(LiveFragment.class).getLivePlayerViewGroup();
				playerBackground.setVisibility(View.GONE);
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
			}
			View liveView = liveFragment.getView();
			// If the live page gives no container, the view stays where it is.
			if (container == null) {
				return;
			}
			// move the player view between the full-screen and the in-tab container
			ViewParent parent = liveView.getParent();
			// Skipped when the view is already in the target container. The view is removed from
			// its old parent first, because addView rejects a view that still has a parent.
			if (parent != null && parent != container) {
				((ViewGroup) parent).removeView(liveView);
				container.addView(liveView);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The old API's requests all go through Server, which needs a context first.
		Server.init(getApplicationContext());
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		
		// disable scroll on viewpager
		viewPager.setPagingEnabled(false);
		pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// A limit equal to the page count keeps every page alive, so switching tabs never destroys
		// the live page or the other pages.
		viewPager.setOffscreenPageLimit(TABS_COUNT);
		
		float textSize = getTabTitleTextSize();
		
		// Gives each tab a custom view with an icon and a label. The first tab gets the chosen
		// colour here because the selection listener is only attached after this loop, so the
		// initial selection fires no callback.
		for (int i = 0; i < TABS_COUNT; i++) {
			View tabView = getLayoutInflater().inflate(R.layout.custom_tab, tabLayout, false);
			ImageView tabIcon = tabView.findViewById(R.id.tab_icon);
			TextView tabText = tabView.findViewById(R.id.tab_text);
			tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				tabIcon.setImageResource(tabsIconArray[i]);
				float weight = 1;
				switch (i) {
					case MAIN_POSITION:
						tabText.setTextColor(ContextCompat.getColor(this, R.color.chosen_tab_text_color));
						tabText.setText(MAIN);
						weight = 1.2f;
						break;
					case LIVE_POSITION:
						tabText.setText(STREAM);
						weight = 0.85f;
						break;
					case PROGRAM_POSITION:
						tabText.setText(PROGRAM);
						weight = 1.5f;
						break;
					case VIDEO_POSITION:
						tabText.setText(VIDEO);
						break;
					case SEARCH_POSITION:
						tabText.setText(SEARCH);
						break;
				}
				tab.setCustomView(tabView);
				// Child 0 of the TabLayout is its tab strip, and child i of the strip holds tab i.
				// The weights set each tab's share of the width: they sum to 1.2+0.85+1.5+1+1 =
				// 5.55, so the program tab gets about 1.5/5.55 ≈ 27%.
				LinearLayout layout = (LinearLayout) tabLayout.getChildAt(0);
				LinearLayout tabParentLayout = (LinearLayout) layout.getChildAt(i);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabParentLayout.getLayoutParams();
				layoutParams.weight = weight;
				layout.getChildAt(i).setLayoutParams(layoutParams);
			}
		}
		initTabLayoutListener();
		back.setOnClickListener(view -> onBackPressed());
		// Passes the video fragment's current type to the filter screen. The answer comes back to
		// onActivityResult under request code 1.
		filter.setOnClickListener(v -> {
			Intent intent = new Intent(this, FilterActivity.class);
			if (currentFragment instanceof VideoFragment) {
				intent.putExtra("type", ((VideoFragment) currentFragment).getType());
			}
			startActivityForResult(intent, 1);
			GA.setAction(getString(R.string.menu), getString(R.string.filter));
		});
		initSearchView();
	}
	
	@Override
	public void onErrorValvoroTVPlayer(String description, VideoPlayer.ErrorCode errorCode, boolean fatal) {
	}
	
	@Override
	public void onInitValvoroTVPlayer(ValvoroTvPlayerApi tv1Player) {
		this.tv1Player = tv1Player;
		((ValvoroTVPlayerFragment) getSupportFragmentManager().findFragmentByTag(ValvoroTVPlayerFragment.class
		.getSimpleName())).setPlayerViewFillType(1);
		if (!isPortrait()) {
			this.tv1Player.resume();
		}
		// Orientation is unlocked so the device can rotate into the full-screen layout. The
		// toolbar listener hides and shows the system bars along with the player controls, but
		// only in landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		this.tv1Player.setToolbarListener(new ValvoroPlayerToolbarListener() {
			
			@Override
			public void hide() {
				if (!isPortrait()) {
					hideSystemUI();
				}
			}
			
			@Override
			public void show() {
				if (!isPortrait()) {
					showSystemUI();
				}
			}
		});
	}
	
	@Override
	public void onMute(boolean mutePressed) {
	}
	
	@Override
	public void onNextClick() {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (tv1Player != null) {
			tv1Player.pause();
		}
		if (tabLayout != null && currentFragment instanceof LiveFragment) {
			if (tv1Player != null && !isTv1PlayerPrepared(tv1Player)) {
				clearFlags();
			}
		}
	}
	
	@Override
	public void onPauseClick() {
	}
	
	@Override
	public void onPausedAdvertValvoroTVPlayer() {
	}
	
	@Override
	public void onPlayClick() {
	}
	
	@Override
	public void onPlaylistNext() {
	}
	
	@Override
	public void onPreviousClick() {
	}
	
	@Override
	public void onQualityClick() {
	}
	
	@Override
	public void onSeek(int i) {
	}
	
	@Override
	public void onSkipNext() {
	}
	
	@Override
	public void onSkipPrevious() {
	}
	
	@Override
	public void onStopClick() {
	}
	
	@Override
	public void onTimelineChanged(long timeline) {
	}
	
	@Override
	public void onTimezoneChanged(String timezone) {
	}
	
	@Override
	public void onVideoResolutionChanged(int i, int i1) {
	}
	
	/**
	 * Lets other code set the current fragment. On the next tab switch, a NewTracksFragment or
	 * VideoFragment set here is popped from the back stack.
	 */
	public void setCurrentFragment(Fragment fragment) {
		this.currentFragment = fragment;
	}
	
	/**
	 * Exactly one of the two toolbars is visible at a time.
	 */
	public void showToolbar(boolean show) {
		mainToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
		searchToolbar.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void updateTitle(String title, int backButtonVisibility, int filterButtonVisibility) {
		// A null or empty title shows the image logo instead of the text.
		mImageTitle.setVisibility(TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
		mTextTitle.setText(title);
		back.setVisibility(backButtonVisibility);
		filter.setVisibility(filterButtonVisibility);
	}
	
	private void clearFlags() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void clearFocus() {
		// Turning focusability off drops the EditText's focus. Turning it back on lets a later
		// touch focus the field again.
		searchEditText.setFocusableInTouchMode(false);
		searchEditText.setFocusable(false);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.setFocusable(true);
	}
	
	private void closeKeyboard() {
		// The keyboard is hidden only when some view holds focus, because its window token is
		// needed.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	
	private float getTabTitleTextSize() {
		double density = getResources().getDisplayMetrics().density;
		return density > HDPI ? 12 : 9;
	}
	
	private void hideSystemUI() {
		// Hides the status and navigation bars and draws the layout behind them. IMMERSIVE keeps
		// the bars hidden until the user swipes from the edge.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}
	
	private void initSearchView() {
		// The first touch focuses the field and shows the cancel button. Returning false lets the
		// EditText still handle the touch itself.
		searchEditText.setOnTouchListener((v, event) -> {
			if (cancelSearch.getVisibility() == View.GONE) {
				requestFocus();
				cancelSearch.setVisibility(View.VISIBLE);
			}
			return false;
		});
		searchEditText.setOnEditorActionListener((v, actionId, event) -> {
			// Done or Enter (IME_NULL) only closes the keyboard and drops focus. Searching is
			// driven by the text watcher, not by this action.
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
				closeKeyboard();
				clearFocus();
			}
			return false;
		});
		searchHandler = new Handler();
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void afterTextChanged(Editable editable) {
				if (blockSearch) {
					blockSearch = false;
					return;
				}
				// Stored in a field so the delayed task reads the latest text when it fires.
				searchedString = editable.toString();
				cancelSearch.setVisibility(View.VISIBLE);
				// debounce: search only after typing pauses
				searchHandler.removeCallbacksAndMessages(null);
				searchHandler.postDelayed(() -> {
					// searchInterface is null once the user has left the search tab, so a pending
					// task then does nothing.
					if (searchInterface != null) {
						if (!TextUtils.isEmpty(searchedString)) {
							searchInterface.searchProjects(searchedString);
						} else {
							searchInterface.showRecommendations();
						}
					}
				}, SEARCH_DELAY);
			}
		};
		searchEditText.addTextChangedListener(textWatcher);
		cancelSearch.setOnClickListener(v -> {
			// Marks the search as cancelled, shows recommendations, then clears the field.
			// Clearing the field also passes through the text watcher.
			searchInterface.setCancelled(true);
			searchInterface.showRecommendations();
			onCancelSearch();
		});
	}
	
	/**
	 * The raw BaseOnTabSelectedListener type causes the unchecked warning.
	 */
	@SuppressWarnings("unchecked")
	private void initTabLayoutListener() {
		tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The selected tab's label takes the chosen colour, and onTabUnselected turns it
				// back to white.
				View view = tab.getCustomView();
				TextView tabText = view.findViewById(R.id.tab_text);
				tabText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.chosen_tab_text_color));
				switch (tab.getPosition()) {
					case MAIN_POSITION:
						searchInterface = null;
						showToolbar(true);
						updateTitle(null, View.GONE, View.GONE);
						break;
					case LIVE_POSITION:
						searchInterface = null;
						showToolbar(true);
						updateTitle(LIVE_STREAM, View.GONE, View.GONE);
						GA.setAction(getString(R.string.menu), getString(R.string.live));
						break;
					case PROGRAM_POSITION:
						searchInterface = null;
						showToolbar(true);
						updateTitle(PROGRAM, View.GONE, View.GONE);
						GA.setAction(getString(R.string.menu), getString(R.string.programmtv));
						break;
					case VIDEO_POSITION:
						searchInterface = null;
						showToolbar(true);
						updateTitle(VIDEO, View.GONE, View.VISIBLE);
						GA.setAction(getString(R.string.menu), getString(R.string.video));
						break;
					case SEARCH_POSITION:
						// First clears the old query and closes the keyboard, then attaches the
						// search page. onStartSearch then refocuses the field, opens the keyboard
						// and shows cancel again.
						showToolbar(false);
						onCancelSearch();
						searchInterface = (SearchInterface) pagerAdapter.getFragments().get(SEARCH_POSITION);
						updateTitle(SEARCH, View.GONE, View.GONE);
						GA.setAction(getString(R.string.menu), getString(R.string.search));
						cancelSearch.setVisibility(View.GONE);
						onStartSearch();
						break;
				}
				// A pushed NewTracksFragment or VideoFragment is popped right away so it does not
				// cover the newly chosen tab.
				if (currentFragment instanceof NewTracksFragment || currentFragment instanceof VideoFragment) {
					getSupportFragmentManager().popBackStackImmediate();
				}
				currentFragment = pagerAdapter.getFragments().get(tab.getPosition());
				// The live tab loads its programme and unlocks rotation once a player exists.
				// Every other tab pauses the player, drops keep-screen-on and locks the screen to
				// portrait.
				if (currentFragment instanceof LiveFragment) {
					((LiveFragment) currentFragment).initTvProgram();
					if (tv1Player != null) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				} else {
					if (tv1Player != null) {
						tv1Player.pause();
					}
					clearFlags();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				View view = tab.getCustomView();
				TextView tabText = view.findViewById(R.id.tab_text);
				tabText.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.white));
			}
		});
	}
	
	private boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	private boolean isTv1PlayerPrepared(ValvoroTvPlayerApi tv1Player) {
		// A player counts as prepared when its state is neither PREPARING nor NULL.
		return !(tv1Player.getState() == VideoPlayer.State.PREPARING.INSTANCE || tv1Player.getState() == VideoPlayer.State.NULL.INSTANCE);
	}
	
	private void onCancelSearch() {
		closeKeyboard();
		clearFocus();
		// Clearing the text also runs the text watcher, which schedules a debounced task.
		searchEditText.getText().clear();
	}
	
	private void onStartSearch() {
		requestFocus();
		openKeyboard();
		cancelSearch.setVisibility(View.VISIBLE);
	}
	
	private void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEditText, 0);
	}
	
	private void requestFocus() {
		searchEditText.requestFocus();
	}
	
	private void showSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	}
}
