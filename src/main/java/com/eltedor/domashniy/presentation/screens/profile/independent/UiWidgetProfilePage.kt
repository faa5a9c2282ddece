/*
 * Builds a profile page in Compose inside a modal bottom sheet, with one layout for phones and one
 * for tablets that share the same wiring. Each layout casts the view model to ProfileViewModel and
 * collects its auth state. It subscribes, through DisposableEffect, to two LiveData streams: one
 * opens the sheet, the other relaunches the app's launcher activity in a cleared task. A back
 * callback is registered only while the sheet is visible, so Back hides the sheet. The body lists
 * widget rows from state, then logout and delete actions shown only when Authorized, and a
 * build-version label that opens a hosts dialog.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.lifecycle.Observer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import com.google.accompanist.systemuicontroller.SystemUiController
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor
import com.eltedor.domashniy.domashniy_compose.theme.baseFont
import com.eltedor.domashniy.domashniy_compose.theme.subtitleColor
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetPage
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.common.data.BottomSheetScreen
import com.eltedor.domashniy.presentation.navigation.PageScrollState
import com.eltedor.domashniy.presentation.screens.profile.ProfileViewModel
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.eltedor.domashniy.domashniy_compose.components.buttons.BlackTextButton
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingTextButton

/**
 * state carries the rows drawn in the main body, and sheetScreen carries the rows drawn inside the
 * bottom sheet. As a data class, equality compares both properties.
 */
data class UiWidgetProfilePage(
    val state: State<com.eltedor.domashniy.utils.architecture.State<List<BaseWidgetRow>>>,
    val sheetScreen: BottomSheetScreen
) : BaseWidgetPage() {

    /**
     * Phone layout. The dialog flags are remembered per composition, so they reset to false when
     * this composable leaves composition. The scrolling body appears only once state.value.content
     * is non-null; before that, only the hidden sheet and any open dialog render.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun ApplyWidgetDefaultPageCompose(
        systemUiController: SystemUiController, viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        pageScrollState: PageScrollState
    ) {
        // This scope is cancelled when the composable leaves composition, which also cancels any
        // show or hide started from the observers or the back callback. Both calls suspend, so
        // they need a scope.
        val coroutineScope = rememberCoroutineScope()
        // Set to true by tapping the version label. Set back to false by dismissing the hosts
        // dialog, or by HostsScreen, which receives the same state object.
        val openDialog = remember { mutableStateOf(false) }
        val openDeleteAccountDialog = remember { mutableStateOf(false) }
        // For any other view model type this cast throws ClassCastException, so the rest of the
        // function runs only with a ProfileViewModel.
        val viewModelProfile = viewModel as ProfileViewModel
        // collectAsState starts from the flow's current value and recomposes on each emission.
        // Both Authorized checks below read it.
        val authState = viewModelProfile.authState.collectAsState()
        // With skipHalfExpanded set to true, show() goes straight to fully expanded; the tablet
        // layout keeps the half-expanded stop.
        val bottomSheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true
        )
        val profileViewModel = viewModel as? ProfileViewModel
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on lifecycleOwner, so if the owner changes, onDispose detaches the old observer
        // before a new one is attached. The emitted value is ignored: any delivery opens the
        // sheet. LiveData also hands a newly attached observer the last value set, if there is
        // one.
        DisposableEffect(lifecycleOwner) {
            val showObserver = Observer<Any?> {
                coroutineScope.launch {
                    bottomSheetState.show()
                }
            }
            // The safe calls skip observing when the LiveData is null.
            profileViewModel?.mutableShowBottomSheet?.observe(lifecycleOwner, showObserver)
            onDispose { profileViewModel?.mutableShowBottomSheet?.removeObserver(showObserver) }
        }
        // The application context is used to start the relaunch, so the start does not depend on
        // the current activity staying alive.
        val idHandler = LocalContext.current.applicationContext
        DisposableEffect(lifecycleOwner) {
            val restartObserver = Observer<Any?> {
                // getLaunchIntentForPackage returns null when the package has no launcher entry,
                // and then nothing happens. NEW_TASK is needed to start an activity from a
                // non-activity context. Combined with CLEAR_TASK, it finishes the task's existing
                // activities, so the app restarts from its launcher screen.
                idHandler.packageManager.getLaunchIntentForPackage(idHandler.packageName)?.let { intent ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    idHandler.startActivity(intent)
                }
            }
            profileViewModel?.restartApp?.observe(lifecycleOwner, restartObserver)
            onDispose { profileViewModel?.restartApp?.removeObserver(restartObserver) }
        }
        // checkNotNull throws IllegalStateException when this is composed without a
        // back-dispatcher owner in the composition.
        val onBackPressedDispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current).onBackPressedDispatcher
        // Remembered so that one callback instance is added and removed across recompositions. It
        // is enabled from construction.
        val backCallback = remember {
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            }
        }
        // Re-checked on every recomposition that reads isVisible. While the sheet shows, Back
        // reaches this callback and hides the sheet. Once the sheet is hidden, the callback is
        // removed and Back goes to other handlers.
        if (bottomSheetState.isVisible) {
            onBackPressedDispatcher.addCallback(backCallback)
        } else {
            backCallback.remove()
        }
        // The sheet has no elevation and a transparent background, so its look comes entirely from
        // the rows drawn in sheetContent.
        ModalBottomSheetLayout(
            sheetState = bottomSheetState,
            sheetElevation = 0.dp,
            sheetBackgroundColor = Color.Transparent,
            sheetContent = {
                Spacer(modifier = Modifier.height(1.dp))
                sheetScreen.listOfItems.ApplyWidgetRowCompose(
                    viewModel,
                    isPhone = isPhone,
                    onClickItem
                )
            },
            content = {
                state.value.content?.let { content ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding(),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        // The whole body scrolls as one column, with 24dp between the row list,
                        // the logout button, the version label and the delete button.
                        Column(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.spacedBy(
                                24.dp
                            )
                        ) {
                            // The widget rows are spaced 40dp apart, separately from the 24dp gaps
                            // of the outer column.
                            Column(
                                verticalArrangement = Arrangement.spacedBy(
                                    40.dp
                                )
                            ) {
                                content.forEach {
                                    it.ApplyWidgetRowCompose(viewModel, isPhone, onClickItem)
                                }
                            }
                            // Any auth state other than Authorized hides both the logout and the
                            // delete buttons.
                            if (authState.value == UserStateData.AuthState.Authorized) {
                                LogoutFromAccountButton(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    onClick = { viewModel.logoutFromAccount() }
                                )
                            }
                            // The label formats the literal into the build_version resource and
                            // also serves as the only way into the hosts dialog.
                            Text(
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .clickable {
                                        openDialog.value = true
                                    },
                                text = stringResource(id = R.string.build_version, "5.0"),
                                style = TextStyle(
                                    color = subtitleColor,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = baseFont
                                ),
                            )
                            // The 40dp bottom padding leaves space under the last item when the
                            // column is scrolled to its end.
                            if (authState.value == UserStateData.AuthState.Authorized) {
                                DeleteAccountButton(
                                    Modifier
                                        .padding(horizontal = 16.dp)
                                        .padding(bottom = 40.dp),
                                    onClick = { openDeleteAccountDialog.value = true }
                                )
                            }
                        }
                    }
                }
                if (openDialog.value) {
                    // This sits outside the content null check, so the dialog can stay open even
                    // while state has no content.
                    ApplyHostsDialog(openDialog, viewModel)
                }
                if (openDeleteAccountDialog.value) {
                    // Confirming closes the dialog before deleteAccount runs. A tap outside or
                    // Back goes to cancelClick through the Dialog's dismiss request.
                    DialogDeleteAccount(
                        cancelClick = { openDeleteAccountDialog.value = false },
                        deleteClick = {
                            openDeleteAccountDialog.value = false
                            viewModel.deleteAccount()
                        }
                    )
                }
            }
        )
    }

    /**
     * Tablet layout with the same observers, back handling and dialogs as the phone layout. It
     * differs in that the sheet may stop half-expanded, the body is inset 154dp sideways and 70dp
     * from the top, logout and delete share a row, and the version label comes last.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun ApplyWidgetTabletPageCompose(
        systemUiController: SystemUiController, viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        pageScrollState: PageScrollState
    ) {
        val coroutineScope = rememberCoroutineScope()
        val openDialog = remember { mutableStateOf(false) }
        val openDeleteAccountDialog = remember { mutableStateOf(false) }
        // With skipHalfExpanded set to false, the sheet can rest at the half-expanded position.
        val bottomSheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            skipHalfExpanded = false
        )
        // The same hard cast as in the phone layout: a non-profile view model throws here.
        val viewModelProfile = viewModel as ProfileViewModel
        val authState = viewModelProfile.authState.collectAsState()
        val profileViewModel = viewModel as? ProfileViewModel
        val lifecycleOwner = LocalLifecycleOwner.current
        // This mirrors the phone layout: any value emitted on mutableShowBottomSheet opens the
        // sheet, and the observer is detached on dispose.
        DisposableEffect(lifecycleOwner) {
            val showObserver = Observer<Any?> {
                coroutineScope.launch {
                    bottomSheetState.show()
                }
            }
            profileViewModel?.mutableShowBottomSheet?.observe(lifecycleOwner, showObserver)
            onDispose { profileViewModel?.mutableShowBottomSheet?.removeObserver(showObserver) }
        }
        val idHandler = LocalContext.current.applicationContext
        // This mirrors the phone layout: each restartApp emission relaunches the launcher activity
        // in a cleared task.
        DisposableEffect(lifecycleOwner) {
            val restartObserver = Observer<Any?> {
                idHandler.packageManager.getLaunchIntentForPackage(idHandler.packageName)?.let { intent ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    idHandler.startActivity(intent)
                }
            }
            profileViewModel?.restartApp?.observe(lifecycleOwner, restartObserver)
            onDispose { profileViewModel?.restartApp?.removeObserver(restartObserver) }
        }
        // checkNotNull throws IllegalStateException when there is no back-dispatcher owner in
        // scope.
        val onBackPressedDispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current).onBackPressedDispatcher
        val backCallback = remember {
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            }
        }
        // Back hides the sheet only while it is visible; otherwise the callback is detached.
        if (bottomSheetState.isVisible) {
            onBackPressedDispatcher.addCallback(backCallback)
        } else {
            backCallback.remove()
        }
        ModalBottomSheetLayout(
            sheetState = bottomSheetState,
            sheetElevation = 0.dp,
            sheetBackgroundColor = Color.Transparent,
            sheetContent = {
                Spacer(modifier = Modifier.height(1.dp))
                sheetScreen.listOfItems.ApplyWidgetRowCompose(
                    viewModel,
                    isPhone = isPhone,
                    onClickItem
                )
            },
            content = {
                state.value.content?.let { content ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding(),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        // Because the padding comes before verticalScroll, it stays fixed around
                        // the scrolling area instead of scrolling with the content.
                        Column(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .padding(horizontal = 154.dp,)
                                .padding(top = 70.dp,)
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.spacedBy(
                                24.dp
                            )
                        ) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(
                                    40.dp
                                )
                            ) {
                                content.forEach {
                                    it.ApplyWidgetRowCompose(viewModel, isPhone, onClickItem)
                                }
                            }
                            // Both account actions appear only when Authorized, laid out side by
                            // side rather than above and below the label.
                            if (authState.value == UserStateData.AuthState.Authorized) {
                                Row(verticalAlignment = Alignment.Top) {
                                    LogoutFromAccountButton(
                                        modifier = Modifier.padding(horizontal = 16.dp),
                                        onClick = { viewModel.logoutFromAccount() }
                                    )
                                    // The weighted spacer takes all leftover width, pushing logout
                                    // to the start and delete to the end of the row.
                                    Spacer(modifier = Modifier.weight(1f))
                                    // The 70dp bottom padding also raises the row's height,
                                    // because the Row aligns its children to the top.
                                    DeleteAccountButton(
                                        Modifier
                                            .padding(horizontal = 16.dp)
                                            .padding(bottom = 70.dp),
                                        onClick = { openDeleteAccountDialog.value = true }
                                    )
                                }
                            }
                            // Unlike the phone label, this one takes its style from the theme
                            // typography, recolored with the subtitle color.
                            Text(
                                text = stringResource(id = R.string.build_version, "5.0"),
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .clickable { openDialog.value = true },
                                style = TypographyApp.medium.size12.copy(
                                    color = appColor.subtitle_color
                                )
                            )
                        }
                    }
                }

                if (openDialog.value) {
                    ApplyHostsDialog(openDialog, viewModel)
                }
                if (openDeleteAccountDialog.value) {
                    DialogDeleteAccount(
                        cancelClick = { openDeleteAccountDialog.value = false },
                        deleteClick = {
                            openDeleteAccountDialog.value = false
                            viewModel.deleteAccount()
                        }
                    )
                }
            }
        )
    }

    /**
     * Used by both layouts. The callers compose it only while openDialog is true, so setting the
     * flag to false on an outside tap or Back removes the dialog on the next recomposition.
     * HostsScreen fills the buttons slot and receives the same flag.
     */
    @Composable
    fun ApplyHostsDialog(openDialog: MutableState<Boolean>, viewModel: BaseViewModel) {
        AlertDialog(
            onDismissRequest = { openDialog.value = false },
            /** Пользователь может выбрать один из множества хостов для работы в приложении */
            buttons = { HostsScreen(viewModel, openDialog) },
            title = {
                //не используется
            },
            text = {
                //не используется
            }
        )
    }
}

/**
 * Renders the delete dialog with handlers that do nothing.
 */
@Composable
private fun DeleteAccount() {
    DialogDeleteAccount(cancelClick = {}, deleteClick = {})
}

/**
 * A stateless confirmation dialog: the caller owns visibility and decides what cancel and delete
 * do.
 */
@Composable
fun DialogDeleteAccount(
    cancelClick: () -> Unit,
    deleteClick: () -> Unit
) {
    // usePlatformDefaultWidth set to false lets the fixed 300dp width below apply instead of the
    // platform's default dialog width.
    Dialog(onDismissRequest = cancelClick, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // background comes before padding, so the white rounded card also covers the padded area
        // around the text and buttons.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .width(300.dp)
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(horizontal = 24.dp)
                .padding(bottom = 20.dp)

        ) {

            // The 32dp top padding is the only top inset, because the card's own padding is
            // horizontal and bottom only.
            Text(text = stringResource(id = R.string.profile_delete_account_dialog_title),
                modifier = Modifier
                    .padding(top = 32.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TypographyApp.semiBold.size18)

            Text(text = stringResource(id = R.string.profile_delete_account_dialog_text),
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 10.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TypographyApp.medium.size14)

            // Cancel is placed above delete, and both fill the 300dp card minus 24dp of padding on
            // each side.
            BlackTextButton(text = stringResource(id = R.string.cancel),
                modifier = Modifier.fillMaxWidth(),
                clickListener = cancelClick)

            // A fixed 2dp gap between the two buttons, since this column has no spacedBy
            // arrangement.
            Spacer(modifier = Modifier.height(2.dp))

            // deleteClick runs whatever the caller passed; in the profile layouts, that closes the
            // dialog and then calls deleteAccount.
            BrandingTextButton(text = stringResource(id = R.string.delete),
                modifier = Modifier.fillMaxWidth(),
                clickListener = deleteClick)

        }
    }
}
