/*
 * Hosts the stories SDK's project feature for one project and track, and connects it to app
 * navigation, analytics, onboarding guide flags, adverts and three bottom sheets. The SDK drives
 * the screen through the navigationDelegate callbacks. These either update screenStateFlow for the
 * advert overlay and dialog, fill and expand a bottom sheet state, or push a route. Whatever the
 * SDK hands over to be called later is held by the screen until the matching UI finishes: the
 * advert finish callback in adFinishCallback, the episode and language handlers in the sheet
 * states. Lifecycle events reach the SDK through the shared DefaultLifecycleListener. The
 * mapToTrailerStoriesData extension builds the route payload for the trailer screen.
 */
package com.eltedor.domashniy.stories.project.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ctc.media.sdk.ProjectNavigation
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.feature.allepisodes.feature.toSeasonScreenData
import com.ctc.media.sdk.feed.feature.DefaultLifecycleListener
import com.ctc.media.sdk.feed.feature.OverlayButtonSettings
import com.ctc.media.sdk.languages.models.LanguageScreenResult
import com.ctc.media.sdk.projects.Languages
import com.ctc.media.sdk.projects.feature.ActionButtonConfig
import com.ctc.media.sdk.projects.feature.HintOverlayDelegate
import com.ctc.media.sdk.projects.feature.ProjectFeatureMode
import com.ctc.media.sdk.projects.feature.ProjectFeatureParams
import com.ctc.media.sdk.projects.feature.SoundSwitchActionButtonConfig
import com.ctc.media.sdk.projects.models.domain.ComplexProjectDetails
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.utils.LifecycleEvent
import com.eltedor.domashniy.advert.AdvertDialog
import com.eltedor.domashniy.domashniy_compose.base.shareProject
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.utils.ComposableLifecycle
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.navigation.TrailerStoriesData
import com.eltedor.domashniy.onboarding.analytics.GuideAnalyticsHelper
import com.eltedor.domashniy.stories.project.R
import com.eltedor.domashniy.stories.project.presentation.components.AdvertOverlay
import com.eltedor.domashniy.stories.project.presentation.components.bottomsheet.StoriesAllEpisodesBottomSheet
import com.eltedor.domashniy.stories.project.presentation.components.bottomsheet.StoriesSequentialBlockingBottomSheet
import com.eltedor.domashniy.stories.project.presentation.components.bottomsheet.StoriesSequentialBlockingSheetState
import com.eltedor.domashniy.stories.project.presentation.components.bottomsheet.StoriesSubtitleBottomSheet
import com.eltedor.domashniy.stories.project.presentation.components.bottomsheet.rememberLanguagesStoriesProjectBottomSheet
import com.eltedor.domashniy.stories.project.presentation.components.bottomsheet.rememberStoriesAllEpisodesState
import com.eltedor.domashniy.stories.project.presentation.components.bottomsheet.rememberStoriesSequentialBlockingSheetState
import com.eltedor.domashniy.stories.sdk.extensions.projectShareLink
import com.eltedor.domashniy.utils.StoriesShareLinkFactory
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import ru.lorveren.onboarding.GuideOverlayObserver
import ru.lorveren.onboarding.KeyValueUiPositionStorage
import ru.lorveren.onboarding.flags.FlagScope
import ru.lorveren.onboarding.modifiers.hintAnchor
import androidx.lifecycle.Lifecycle.Event as LifecycleEventType
import androidx.compose.ui.Alignment
import com.eltedor.domashniy.domashniy_compose.components.LoaderView
import com.eltedor.domashniy.stories.project.presentation.components.OverlayAppBar

@Composable
fun StoriesProjectScreen(
  navigationState: NavigationState,
  projectId: Int,
  trackId: Int,
  isSubscribed: Boolean,
  isAuthorized: Boolean,
  storiesSdk: StoriesSdk,
  isVisible: Boolean
) {

  // Written from SDK callbacks outside composition and read back as Compose state, so any update
  // to showOverlay, showAdvert, cancelAdvert or advertUrl recomposes the overlay and dialog below.
  val screenStateFlow = remember { MutableStateFlow(StoriesProjectScreenState()) }
  val screenState by screenStateFlow.asStateFlow().collectAsStateWithLifecycle()
  // Holds the SDK's advert finish callback until the advert dialog completes; it is cleared right
  // after being invoked, so a stored callback runs at most once.
  val adFinishCallback = remember { mutableStateOf<((Int) -> Unit)?>(null) }

  val guideObserver = koinInject<GuideOverlayObserver>()
  val analyticsHelper = koinInject<GuideAnalyticsHelper>()
  val allEpisodesBottomSheetState = rememberStoriesAllEpisodesState(remember { {} })
  val subtitleBottomSheetState = rememberLanguagesStoriesProjectBottomSheet()
  // True while the sequential blocking sheet is shown; showAdvertScreen checks it to finish
  // adverts at once, and the sheet's dismiss lambda resets it.
  val isShowBlocking = remember { mutableStateOf(false) }
  val sequentialBlockingSheetState = rememberStoriesSequentialBlockingSheetState()
  val shareContext = LocalContext.current
  val analyticService: AnalyticService = koinInject<AnalyticService>()
  val shareLinkFactory: StoriesShareLinkFactory = koinInject<StoriesShareLinkFactory>()
  val typography = AppTheme.typography
  val colors = AppTheme.colors

  // remember has no keys, so the feature is built from the projectId, trackId and flags of the
  // first composition only; later argument changes do not reach it.
  val params = remember {
    ProjectFeatureParams(
      projectId,
      trackId,
      isSubscribed,
      isAuthorized
    )
  }
  val scope = rememberCoroutineScope()
  // The same instance is handed to the SDK as lifecycleListener, so events posted here are the
  // only lifecycle signals the feature gets from this screen.
  val listener = remember { DefaultLifecycleListener() }
  // Resume sets the screen guide flag and notifies the SDK, pause only clears the flag, stop only
  // notifies the SDK, and every other event is ignored.
  ComposableLifecycle { _, event ->
    when (event) {
      LifecycleEventType.ON_RESUME -> {
        guideObserver.setFlag("screen:project")
        scope.launch { listener.post(LifecycleEvent.OnResume) }
      }

      LifecycleEventType.ON_PAUSE -> guideObserver.clearFlag("screen:project")
      LifecycleEventType.ON_STOP -> scope.launch { listener.post(LifecycleEvent.OnStop) }
      else -> {}
    }
  }

  val isNavToTrailer = remember { mutableStateOf(false) }
  val bottomNavVisibility = LocalBottomNavVisibility.current
  // Runs once when the screen enters composition: it hides the app's bottom bar and resets the
  // trailer flag that onDispose reads.
  DisposableEffect(Unit) {
    isNavToTrailer.value = false
    bottomNavVisibility.value = false

    // On ordinary exit, such as back navigation, isNavToTrailer is false, so the bottom bar is
    // shown again.
    onDispose {
      // The bottom bar stays hidden when leaving for the trailer screen
      bottomNavVisibility.value = !isNavToTrailer.value
    }
  }

  Box(modifier = Modifier.fillMaxSize()) {
    // The builder lambda runs inside the Box scope, which lets the loader use Modifier.align;
    // remember keeps a single feature instance across recompositions.
    val feature = remember {
      storiesSdk.features.project(params) {
        loader = { LoaderView(modifier = Modifier.align(Alignment.Center)) }
        safeArea = PaddingValues(
          start = 16.dp,
          end = 16.dp,
          bottom = 40.dp
        )
        toolBar = { title, subtitle, onBack ->
          OverlayAppBar(
            projectName = title,
            info = subtitle,
            onBack = onBack
          )
        }
        // The like, favorite and all-episodes anchors use the same keys that the hint delegate
        // later reports to onCompleteTooltip. The all-episodes config starts from the builder's
        // current value: an ActionButtonConfig only gets the anchor added, and a
        // SoundSwitchActionButtonConfig is kept unchanged.
        buttonsSettings = OverlayButtonSettings(
          soundSwitchButtonConfig = SoundSwitchActionButtonConfig(
            iconNormal = R.drawable.ic_volume_on,
            iconActive = R.drawable.ic_volume_off
          ),
          projectInfoButtonConfig = ActionButtonConfig(
            iconNormal = R.drawable.ic_info,
            iconActive = R.drawable.ic_info
          ),
          likeButton = ActionButtonConfig(
            iconNormal = R.drawable.ic_like_inactive,
            iconActive = R.drawable.ic_like_active,
            anchorProvider = Modifier.hintAnchor(
              "project_likes_trigger",
              KeyValueUiPositionStorage
            )
          ),
          favoriteButtonConfig = ActionButtonConfig(
            iconNormal = R.drawable.ic_favorite_inactive,
            iconActive = R.drawable.ic_favorite_active,
            anchorProvider = Modifier.hintAnchor(
              "project_favorites_trigger",
              KeyValueUiPositionStorage
            )
          ),
          allSeriesButtonConfig = when (val config = buttonsSettings.allSeriesButtonConfig) {
            is ActionButtonConfig -> config.copy(
              anchorProvider = Modifier.hintAnchor(
                "project_all_episodes_trigger",
                KeyValueUiPositionStorage
              )
            )

            is SoundSwitchActionButtonConfig -> buttonsSettings.allSeriesButtonConfig
          },
          shareButtonConfig = ActionButtonConfig(
            iconNormal = R.drawable.ic_share,
            iconActive = R.drawable.ic_share
          )
        )
        subtitleTextStyle = typography.medium.size13().copy(color = colors.white)
        // Each SDK event is re-posted as an app analytics event under the same name.
        analyticsListener = { event ->
          analyticService.post(object : StoriesBaseAppMetricaEvent() {
            override val name: String = event.eventName
            // The map is rebuilt on every read, and on a duplicate key the SDK event's value
            // replaces the base value, because Map.plus lets the right side win.
            override val params: Map<String, Any>
              get() = super.params + event.params
          })
        }
        navigationDelegate = object : ProjectNavigation {
          override fun onBackPress() {
            navigationState.onBack()
          }

          override fun showAdvertScreen(
            advertUrl: String,
            streamingSessionId: String?,
            onAdvertFinishCallback: (Int) -> Unit
          ) {
            // The first request is only counted; later ones show either the advert or the overlay
            val hasRequests = StoriesAdvertisingCounter.hasRequests(projectId)
            // Trace: the first request for a project is only recorded and finishes at once with 0.
            // Later, an open blocking sheet also finishes at once. Otherwise a false
            // isShowAdvertOverlay opens the advert dialog directly, and a true one shows the
            // overlay first; in both cases the callback waits in adFinishCallback.
            if (!hasRequests) {
              StoriesAdvertisingCounter.requestAdvert(projectId)
              onAdvertFinishCallback(0)
            } else {
              if (isShowBlocking.value) {
                onAdvertFinishCallback(0)
              } else {
                val isShowAdvert = StoriesAdvertisingCounter.isShowAdvertOverlay(projectId)
                if (!isShowAdvert) {
                  screenStateFlow.update {
                    it.copy(
                      showOverlay = false,
                      showAdvert = true,
                      cancelAdvert = false,
                      advertUrl = advertUrl
                    )
                  }
                  adFinishCallback.value = onAdvertFinishCallback
                } else {
                  adFinishCallback.value = onAdvertFinishCallback
                  screenStateFlow.update {
                    it.copy(
                      showOverlay = true,
                      showAdvert = false,
                      cancelAdvert = false,
                      advertUrl = advertUrl
                    )
                  }
                }
              }
            }
          }

          override fun navigateToAllEpisodes(
            model: ComplexProjectDetails,
            onEpisodeChoose: (Int) -> Unit
          ) {
            // The sheet data and the episode handler are replaced on every call, so a choice
            // always goes to the latest SDK callback.
            allEpisodesBottomSheetState.setState(model.toSeasonScreenData())
            allEpisodesBottomSheetState.onEpisodeClick = onEpisodeChoose
            allEpisodesBottomSheetState.expand()
          }

          override fun navigateToSubtitle(
            lang: Languages,
            chooseSubtitle: (String) -> Unit,
            chooseAudio: (String) -> Unit
          ) {
            // Audio results with a null language are dropped, while a null subtitle language is
            // sent as "turn_off"; the sheet hides after every result.
            subtitleBottomSheetState.setLanguagesListener {
              when (it) {
                is LanguageScreenResult.Audio -> {
                  it.language?.let { initedLanguage ->
                    chooseAudio(initedLanguage)
                  }
                }

                is LanguageScreenResult.Subtitle -> {
                  it.language?.let { initedLanguage ->
                    chooseSubtitle(initedLanguage)
                  } ?: chooseSubtitle("turn_off")
                }
              }
              subtitleBottomSheetState.hide()
            }
            // The listener is installed before the languages are set and the sheet expands, so a
            // result cannot arrive before a handler exists.
            subtitleBottomSheetState.setLanguages(lang)
            subtitleBottomSheetState.expand()
          }

          override fun navigateToSequentialBlocking(
            onGoTo: () -> Unit,
            onAppearanceCallback: (Boolean) -> Unit
          ) {
            // Set before the sheet opens so that adverts requested meanwhile are finished
            // immediately.
            isShowBlocking.value = true
            sequentialBlockingSheetState.setListener(
              object : StoriesSequentialBlockingSheetState.Listener {
                override fun onGoto() {
                  onGoTo()
                  // The SDK's handler runs first, then the sheet hides, which leads to the dismiss
                  // lambda resetting the blocking flag.
                  sequentialBlockingSheetState.hide()
                }

                override fun onAppearanceChange(isAppeared: Boolean) {
                  onAppearanceCallback(isAppeared)
                }
              })
            sequentialBlockingSheetState.expand()
          }

          override fun navigateToTrailer(
            trailerTrack: ComplexTrackDetails,
            projectTitle: String,
            projectDescription: String,
            projectCoverUrl: String?
          ) {
            // Must be set before navigating, so that onDispose sees true and keeps the bottom bar
            // hidden on the trailer screen.
            isNavToTrailer.value = true
            navigationState.navigateTo(
              AppRoute.TrailerStories(
                trailerTrack.mapToTrailerStoriesData(
                  projectTitle = projectTitle,
                  projectDescription = projectDescription,
                  projectCoverUrl = projectCoverUrl
                )
              )
            )
          }
        }
        // The two unnamed Int arguments are ignored; since mProjectId is nullable, a null id
        // becomes the text "null" in the link.
        shareProjectAction =
          { mProjectId: Int?, mTrackId: Int, name: String, _: Int, _: Int, desc: String ->
            shareProject(
              shareContext,
              name,
              shareLinkFactory.projectShareLink(
                mProjectId.toString(),
                mTrackId.toString()
              )
            )
          }

        mode = ProjectFeatureMode.FREE
        // The visible and gone flags are swapped by clearing one before setting the other, so at
        // most one of them is set after either call.
        hintOverlayDelegate = object : HintOverlayDelegate {
          override fun setOverlayVisibleFlag() {
            guideObserver.clearFlag("overlay:gone")
            guideObserver.setFlag("overlay:visible")
          }

          override fun setOverlayGoneFlag() {
            guideObserver.clearFlag("overlay:visible")
            guideObserver.setFlag("overlay:gone")
          }

          override fun projectContentDidAppear() {
            guideObserver.setFlag("project_content_did_appear")
          }

          // Persistent scope keeps the shown flag for later visits, and the tooltip completion is
          // reported under the same key as the button's anchor.
          override fun markLikeHintAsShown() {
            guideObserver.setFlag(
              "project_likes_hint_was_shown",
              FlagScope.Persistent
            )
            analyticsHelper.onCompleteTooltip("project_likes_trigger")
          }

          override fun markFavoriteHintAsShown() {
            guideObserver.setFlag(
              "project_favorites_hint_was_shown",
              FlagScope.Persistent
            )
            analyticsHelper.onCompleteTooltip("project_favorites_trigger")
          }

          override fun markAllEpisodesHintAsShown() {
            guideObserver.setFlag(
              "project_all_episodes_hint_was_shown",
              FlagScope.Persistent
            )
            analyticsHelper.onCompleteTooltip("project_all_episodes_trigger")
          }
        }
        lifecycleListener = listener
      }
    }

    // The overlay and advert dialog are composed after the feature inside the Box, so they draw on
    // top of it.
    feature.content()

    // Tapping the overlay hides it and opens the advert dialog, with cancelAdvert reset to false.
    AdvertOverlay(
      screenState.showOverlay,
      remember(screenStateFlow) {
        {
          screenStateFlow.update {
            it.copy(showOverlay = false, showAdvert = true, cancelAdvert = false)
          }
        }
      }
    )


    // setFlag runs during composition, so it is applied again on every recomposition while
    // showAdvert stays true.
    if (screenState.showAdvert) {
      guideObserver.setFlag("project_advert_is_shown")
      AdvertDialog(
        screenState.cancelAdvert,
        screenState.advertUrl,
        remember(navigationState, screenStateFlow, guideObserver) {
          {
            // This handler hides the dialog, leaves the screen through onBack and clears the flag;
            // the stored finish callback is not invoked.
            screenStateFlow.update {
              it.copy(showAdvert = false, cancelAdvert = true, advertUrl = "")
            }
            navigationState.onBack()
            guideObserver.clearFlag("project_advert_is_shown")
          }
        },
        remember(projectId, screenStateFlow, guideObserver) {
          {
            // This handler records the request, hides the dialog, clears the flag, then reports 0
            // to the SDK and drops the callback so it cannot fire twice.
            StoriesAdvertisingCounter.requestAdvert(projectId)
            screenStateFlow.update {
              it.copy(showAdvert = false, cancelAdvert = true, advertUrl = "")
            }
            guideObserver.clearFlag("project_advert_is_shown")
            adFinishCallback.value?.invoke(0)
            adFinishCallback.value = null
          }
        }
      )
    }
  }

  // The sheets are composed outside the Box, after the feature content.
  StoriesAllEpisodesBottomSheet(allEpisodesBottomSheetState)
  StoriesSubtitleBottomSheet(
    subtitleBottomSheetState,
    remember { {} },
    storiesSdk
  )
  // On dismissal the blocking flag is reset and the listeners are removed, so the next
  // navigateToSequentialBlocking call starts with a fresh listener.
  StoriesSequentialBlockingBottomSheet(
    sequentialBlockingSheetState,
    remember(sequentialBlockingSheetState) {
      {
        isShowBlocking.value = false
        sequentialBlockingSheetState.clearListeners()
      }
    }
  )
}

/**
 * Project title, description and cover come from the caller; all other fields are copied from the
 * track, with type passed as its name string.
 */
fun ComplexTrackDetails.mapToTrailerStoriesData(
  projectTitle: String,
  projectDescription: String,
  projectCoverUrl: String?
): TrailerStoriesData {
  return TrailerStoriesData(
    projectTitle = projectTitle,
    projectDescription = projectDescription,
    projectCoverUrl = projectCoverUrl,
    trackId = trackId,
    projectId = projectId,
    seasonId = seasonId,
    trackNumber = trackNumber,
    trackRateId = trackRateId,
    isPlayed = isPlayed,
    isWatched = isWatched,
    status = status,
    type = type.name,
    trackGallery = trackGallery,
    requiresPreviousPurchase = requiresPreviousPurchase,
    isFree = isFree
  )
}
