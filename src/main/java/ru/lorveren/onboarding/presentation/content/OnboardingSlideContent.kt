/*
 * Renders the text of one onboarding slide, a title above a description, in a phone and a tablet
 * variant that differ only in the 16 dp gap the phone variant puts above the title. Each variant
 * resolves the string resource ids held by an OnboardingSlideDescription and uppercases each text
 * when its flag in LocalOnboardingTextStyle.current is set. Text styles and the description color
 * come from OnboardingSettings instead, and the slide's image item is not drawn here. A preview
 * renders the phone variant inside OnboardingTheme with a stub config, colors and text styles.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.lorveren.onboarding.R
import ru.lorveren.onboarding.presentation.config.OnBoardingConfig
import ru.lorveren.onboarding.presentation.config.OnboardingSlideDescription
import ru.lorveren.onboarding.presentation.config.OnboardingSlideItem

@Composable
internal fun PhoneOnboardingSlideContent(
    slideDescription: OnboardingSlideDescription,
    modifier: Modifier = Modifier
) {
    // Only the two uppercase flags are read from this composition local; the text styles applied
    // below come from OnboardingSettings.
    val textStyles = LocalOnboardingTextStyle.current

    // Alignment.Start has no visible effect on the texts: each one fills the full width, so
    // TextAlign.Center is what centers them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This top gap exists only in the phone variant; the tablet variant starts the title at
        // the column's top edge.
        Spacer(Modifier.height(16.dp))

        Text(
            text = if (textStyles.titleUppercase) {
                // uppercase() without a locale argument follows root-locale rules, so
                // locale-specific casing is not applied.
                stringResource(slideDescription.title).uppercase()
            } else {
                stringResource(slideDescription.title)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            textAlign = TextAlign.Center,
            style = OnboardingSettings.textStyles.title
        )

        // The same 32 dp gap separates title from description in both variants.
        Spacer(Modifier.height(32.dp))

        Text(
            text = if (textStyles.descriptionUppercase) {
                stringResource(slideDescription.description).uppercase()
            } else {
                stringResource(slideDescription.description)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = OnboardingSettings.colors.description,
            textAlign = TextAlign.Center,
            style = OnboardingSettings.textStyles.description
        )
    }
}

@Composable
internal fun TabletOnboardingSlideContent(
    slideDescription: OnboardingSlideDescription,
    modifier: Modifier = Modifier
) {
    val textStyles = LocalOnboardingTextStyle.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Unlike the phone variant, no spacer comes before the title.
        Text(
            text = if (textStyles.titleUppercase) {
                stringResource(slideDescription.title).uppercase()
            } else {
                stringResource(slideDescription.title)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            textAlign = TextAlign.Center,
            style = OnboardingSettings.textStyles.title
        )

        Spacer(Modifier.height(32.dp))

        Text(
            text = if (textStyles.descriptionUppercase) {
                stringResource(slideDescription.description).uppercase()
            } else {
                stringResource(slideDescription.description)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = OnboardingSettings.colors.description,
            textAlign = TextAlign.Center,
            style = OnboardingSettings.textStyles.description
        )
    }
}

/**
 * The body renders only PhoneOnboardingSlideContent, whichever device sizes the annotation
 * previews.
 */
@PreviewTabletPhone
@Composable
private fun OnboardingSlideContentPreview() {

    val description = OnboardingSlideDescription(
        R.string.onboarding_slide_1_title,
        R.string.onboarding_slide_1_description,
        OnboardingSlideItem.Image(R.drawable.onboarding_feed)
    )

    // An empty slide list is enough here because the slide shown is passed in directly, not looked
    // up from this config.
    val stubOnboardingConfig = OnBoardingConfig(emptyList(), R.string.next_txt)

    val colors = OnboardingColors(
        background = Color.Black,
        closeButton = Color.White,
        description = Color.DarkGray,
        activeDot = Color.White,
        inactiveDot = Color.Gray,
        button = Color.White
    )

    // Every uppercase flag is true and every style is TextStyle.Default, so casing is the only
    // text styling this preview varies.
    OnboardingTheme(
        config = stubOnboardingConfig,
        textStyles = OnboardingTextStyles(
            title = TextStyle.Default,
            description = TextStyle.Default,
            button = TextStyle.Default,
            buttonUppercase = true,
            descriptionUppercase = true,
            titleUppercase = true
        ),
        colors = colors
    ) {

        PhoneOnboardingSlideContent(description, Modifier.fillMaxSize())

    }
}
