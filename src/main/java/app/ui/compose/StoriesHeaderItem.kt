/*
 * Grid item that shows the "Мои истории" heading above a horizontal lazy row of stories. The row's
 * items are built by storiesRowItems, which receives the view model and the selectedStory,
 * showStories and storyText states as given; this composable only lays them out and passes them
 * on.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Story

/**
 * The LazyGridItemScope receiver means it can only be called inside a lazy grid item; the body
 * doesn't use the scope itself.
 */
@Composable
fun LazyGridItemScope.StoriesHeaderItem(
    stories: ArrayList<Story>,
    viewModel: GarrotecViewModel,
    selectedStory: MutableState<Story?>,
    showStories: MutableState<Boolean>,
    storyText: MutableState<String>
) {
    // Fills the cell width so the row has the whole cell to scroll in.
    Column(
        modifier = Modifier.Companion.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Companion.Start
    ) {
        Text(
            text = "Мои истории",
            color = Color(0xFFB9C6E6),
            fontSize = 17.sp,
            fontWeight = FontWeight.Companion.Bold
        )
        Spacer(Modifier.Companion.height(12.dp))
        // Items sit 14 dp apart with no outer padding, in normal left-to-right order.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            contentPadding = PaddingValues(0.dp),
            reverseLayout = false
        ) {
            // The stories list is passed through unchanged; an empty list leaves only the heading
            // and an empty row.
            storiesRowItems(
                stories,
                viewModel,
                selectedStory,
                showStories,
                storyText
            )
        }
    }
}
