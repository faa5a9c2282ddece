/*
 * Shows a row of project series driven by a LiveData of loading, error and content state. The
 * value is observed as Compose state, and three independent checks draw a centred preloader, an
 * error widget with a retry action, and a horizontal list. The list holds up to four series plus a
 * "show all" button when there are more. Each series item draws itself through ApplyWidgetCompose
 * with the same viewModel and click callback. Retry reaches reloadSeries only when the supplied
 * viewModel is a ProjectViewModel, while the show-all button reports a click type to any
 * BaseViewModel.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.screens.project.ProjectViewModel
import com.eltedor.domashniy.presentation.screens.project.data.UiDataProjectsSeries
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.architecture.State
import com.eltedor.domashniy.utils.exceptions.AppException

/**
 * Being a data class, its equality and hash come from the state field alone.
 */
data class UiWidgetProjectSeriesItem(
    val state: LiveData<State<UiDataProjectsSeries>>,
) : BaseWidgetRow() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {

        // observeAsState is called without an initial value, so uiState is null until the LiveData
        // first emits, and every branch below then renders nothing.
        val uiState by state.observeAsState()

        // Loading, error and content are checked one after another rather than as alternatives, so
        // any of them that is set is drawn in the same composition; the 195 dp minimum height
        // keeps the row's space while loading.
        uiState?.loading?.let { loading ->
            if (loading) Box(
                modifier = Modifier
                    .heightIn(min = 195.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                PreloadWidget()
            }
        }
        // Only AppException.NetworkException gets the network style; every other exception falls
        // back to the common style.
        uiState?.error?.let { exception ->
            ExceptionWidget(
                exceptionType = if (exception is AppException.NetworkException) ExceptionType.NetworkException else ExceptionType.CommonException,
                retryAction = {
                    (viewModel as? ProjectViewModel)?.reloadSeries()
                }
            )
        }
            // When content is present but series is null, nothing is drawn for the content part.
            uiState?.content?.run {
                series?.let { list ->

                    Column {

                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 16.dp),
                            reverseLayout = false,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {

                            // Only the first four series are shown inline; the rest are behind the button below
                            val listForShow = list.take(4)

                            // Items are rendered by index over the truncated copy, so a list of 7
                            // series draws indices 0 to 3 only.
                            items(listForShow.size) { index ->
                                listForShow[index].ApplyWidgetCompose(
                                    isPhone,
                                    onClickItem,
                                    viewModel
                                )
                            }
                        }

                        // Uses the full list size, not the truncated one: with 7 series the button
                        // appears, while with exactly 4 all are already shown and no button is
                        // drawn.
                        if (list.size > 4) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = 16.dp,
                                        top = 24.dp,
                                        end = 16.dp,
                                        bottom = 24.dp
                                    )
                                    .align(Alignment.CenterHorizontally),
                            ) {
                                // The click passes only the click type, so whatever handles
                                // ProjectShowAllSeries in the viewModel must supply the full list
                                // itself; width is 343 dp on phones and 302 dp otherwise.
                                Button(
                                    { viewModel.onClick(BaseViewModel.ClickType.ProjectShowAllSeries) },
                                    modifier = Modifier
                                        .width(if (isPhone) 343.dp else 302.dp)
                                        .height(42.dp)
                                        .align(Alignment.Center),
                                    shape = RoundedCornerShape(12.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        backgroundColor = colorResource(id = R.color.branding),
                                        contentColor = Color.White,
                                    )
                                ) {
                                    // The label comes from a string resource, so it follows the
                                    // device locale.
                                    Text(
                                        text = stringResource(id = R.string.show_all),
                                        fontSize = 12.sp
                                    )
                                }
                            }
                        }
                    }
                }
            }
    }


}
