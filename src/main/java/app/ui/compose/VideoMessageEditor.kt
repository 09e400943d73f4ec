/*
 * Renders the editor for a recorded video message as one scrolling Compose column: a header with a
 * close button, a circular preview, a trim range slider, an optional strip of candidate first
 * frames, and cancel and send buttons. The caller owns all state through the MutableState and
 * MutableLongState holders passed in, and the editor reads them or hands them to action objects
 * such as SliderValueHandler, PlayerSeekAction and StartLoadingAction. The preview shows a spinner
 * until videoFile is set and an error once previewFailed is true. Otherwise it shows the shared
 * ExoPlayer in an AndroidView.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import kotlinx.coroutines.CoroutineScope as TrimSession
import app.ui.compose.VideoEditorLambdas as ChatLambdas
import app.theme.AppColors

/**
 * Локальный плеер, drag-range, кадры и кнопки редактора видеосообщения.
 */
class VideoMessageEditor(val accentColor:Color,val durationMs:MutableLongState,val trimRange:MutableState<ClosedFloatingPointRange<Float>>,val selectedFrame:MutableLongState,val player:ExoPlayer,val onClose:()->Unit,val isProcessing:MutableState<Boolean>,val videoFile:MutableState<File?>,val previewFailed:MutableState<Boolean>,val frames:MutableState<List<Pair<Long,Bitmap>>>,val trimSession:TrimSession,val cacheKey:String,val context:Context,val onSend:(File,Int)->Unit,val sendMode:Int){
    /**
     * Lets callers draw the editor by invoking the instance itself, which just delegates to
     * Content.
     */
    @Composable operator fun invoke() = Content()

    /**
     * Reads the state holders during composition, so a change to trimRange, frames, videoFile,
     * previewFailed, selectedFrame or isProcessing recomposes the parts of the layout that depend
     * on it.
     */
    @Composable fun Content(){
        Column(modifier=Modifier.background(Brush.verticalGradient(listOf(accentColor.copy(alpha=0.10f),Color.Transparent,AppColors.accentTeal.copy(alpha=0.24f)))).verticalScroll(rememberScrollState()).padding(18.dp),horizontalAlignment=Alignment.CenterHorizontally){Row(modifier=Modifier.fillMaxWidth(),verticalAlignment=Alignment.CenterVertically){Column(modifier=Modifier.weight(1f),horizontalAlignment=Alignment.Start){Text("Видеосообщение",color=Color.White,fontSize=18.sp,fontWeight=FontWeight.Bold);Text("Обрежьте начало и конец, выберите первый кадр",color=AppColors.accentLilac,fontSize=11.sp)}
                // Closing is blocked while isProcessing is true, the same flag that disables the
                // slider, the frames and both bottom buttons.
                IconButton(onClick=onClose,enabled=!isProcessing.value,content=ChatLambdas.closeIcon)}
            // The preview box below is clipped to a circle. Its content is chosen in order: null
            // videoFile gives the spinner, then previewFailed gives the error, and only then is
            // the player view built.
            Spacer(modifier=Modifier.height(12.dp))
            // Player
            Box(contentAlignment=Alignment.Center,modifier=Modifier.size(232.dp).shadow(14.dp,CircleShape).clip(CircleShape).background(Color.Black).border(3.dp,Brush.sweepGradient(listOf(accentColor,AppColors.surfaceBlue,accentColor)),CircleShape)){if(videoFile.value==null){CircularProgressIndicator(color=accentColor,strokeWidth=3.dp)}else if(previewFailed.value){Column(horizontalAlignment=Alignment.CenterHorizontally){Icon(Icons.Filled.BrokenImage,contentDescription=null,modifier=Modifier.size(38.dp),tint=AppColors.accentLilac);Spacer(modifier=Modifier.height(8.dp));Text("Превью недоступно",color=AppColors.accentLilac,fontSize=11.sp)}}else{AndroidView(factory=PlayerViewFactory(player,3) as (Context)->android.view.View,modifier=Modifier.matchParentSize(),update=PlayerViewFactory(player,4) as (android.view.View)->Unit)}
                // The badge shows both slider thumbs. The Float bounds are truncated with toLong
                // before formatDuration, so 1500.9 and 1500.0 print the same.
                Box(modifier=Modifier.align(Alignment.BottomCenter).padding(bottom=14.dp).background(Color.Black.copy(alpha=0.54f),RoundedCornerShape(20.dp)).padding(10.dp,5.dp)){Text(formatDuration(trimRange.value.start.toLong())+" – "+formatDuration(trimRange.value.endInclusive.toLong()),color=Color.White,fontSize=11.sp,fontWeight=FontWeight.SemiBold)}}
            Spacer(modifier=Modifier.height(16.dp))
            Text("Границы видео",modifier=Modifier.align(Alignment.Start),color=AppColors.accentRose,fontSize=12.sp)
            // The track's upper bound is durationMs but never less than 1000. A clip reported as 0
            // or 400 still gets a 0..1000 track, so the range is never empty. The slider stays
            // disabled until videoFile is non-null, and changes go through SliderValueHandler,
            // which gets durationMs along with trimRange.
            RangeSlider(value=trimRange.value,onValueChange=SliderValueHandler(durationMs,trimRange),enabled=!isProcessing.value&&videoFile.value!=null,valueRange=0f..durationMs.longValue.toFloat().coerceAtLeast(1000f),colors=SliderDefaults.colors(thumbColor=accentColor,activeTrackColor=accentColor,inactiveTrackColor=Color.White.copy(alpha=0.12f)))
            // The strip appears only when frames is non-empty. Each thumbnail takes an equal share
            // of the width at a 0.78 aspect ratio. The one whose key equals selectedFrame gets a 2
            // dp accent border instead of a faint 1 dp one. Tapping hands its key, selectedFrame
            // and the player to SeekPlayer.
            if(frames.value.isNotEmpty()){Text("Выберите начальный кадр",modifier=Modifier.align(Alignment.Start),color=AppColors.accentRose,fontSize=12.sp);Spacer(modifier=Modifier.height(8.dp));Row(modifier=Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.spacedBy(6.dp),verticalAlignment=Alignment.Top){frames.value.forEach({(sec,bmp)->val selected=selectedFrame.longValue==sec;Image(bitmap=bmp.asImageBitmap(),contentDescription="Кадр "+formatDuration(sec),modifier=Modifier.weight(1f).aspectRatio(0.78f).clip(RoundedCornerShape(10.dp)).border(if(selected)2.dp else 1.dp,if(selected)accentColor else Color.White.copy(alpha=0.1f),RoundedCornerShape(10.dp)).clickable(enabled=!isProcessing.value,onClick=ChatActionLambda.SeekPlayer(sec,selectedFrame,player)),contentScale=ContentScale.Crop)})}
                // This button sits inside the same non-empty frames branch, so it disappears
                // together with the strip. Its action gets the player, selectedFrame, trimRange
                // and the constant 0.
                TextButton(onClick=PlayerSeekAction(player,selectedFrame,trimRange,0) as ()->Unit,modifier=Modifier.align(Alignment.Start),enabled=!isProcessing.value){StartVideoButtonContent(accentColor)(this)}}
            // Cancel reuses onClose, like the header button. Send needs a loaded videoFile and no
            // running job, and it passes trimSession, isProcessing, trimRange, cacheKey, onSend,
            // context, sendMode and durationMs to StartLoadingAction. It is 1.35 times as wide as
            // Cancel.
            Row(modifier=Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.spacedBy(10.dp)){OutlinedButton(onClick=onClose,enabled=!isProcessing.value,shape=RoundedCornerShape(14.dp),modifier=Modifier.weight(1f),content=ChatLambdas.cancelButtonContent);Button(onClick=StartLoadingAction(trimSession,isProcessing,trimRange,cacheKey,onSend,context,sendMode,durationMs) as ()->Unit,enabled=isProcessing.value.not()&&videoFile.value!=null,shape=RoundedCornerShape(14.dp),modifier=Modifier.weight(1.35f),colors=ButtonDefaults.buttonColors(containerColor=accentColor)){VideoEditorButtonContent(isProcessing)(this)}}}
    }
}
