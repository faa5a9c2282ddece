/*
 * Renders the profile screen from the view model's observed state, drawing a preloader while
 * loading, an error widget whose retry reloads, and the content's own widget. Each block is
 * checked separately, so more than one can appear at once.
 */
package com.eltedor.domashniy.presentation.screens.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavHostController
import com.google.accompanist.systemuicontroller.SystemUiController
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException
import org.koin.androidx.compose.koinViewModel

@Composable
fun ProfilePage(onClickItemListener: OnClickItem,systemUiController: SystemUiController,navController: NavHostController,isPhone:Boolean,
                viewModel: ProfileViewModel = koinViewModel()){
    // The observed value starts as null until the LiveData first emits, so every later read uses
    // safe calls.
    val state by viewModel.state.observeAsState()
    if (state?.loading == true) { PreloadWidget() }
    // Network exceptions get their own widget type. Every other error falls back to the common
    // one.
    state?.error?.let { it ->
        ExceptionWidget(if (it is AppException.NetworkException) ExceptionType.NetworkException else ExceptionType.CommonException,
            listener = { viewModel.reload() })
    }
    state?.content?.let {
    // The content draws itself and receives the view model, not a copy of the state.
    it.ApplyWidgetPageCompose(systemUiController= systemUiController,model = viewModel, isPhone =isPhone, onClickItemListener = onClickItemListener)
   }
}
