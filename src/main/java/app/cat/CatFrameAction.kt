/*
 * Advances the cat once per frame and tracks drag hovering. CatFrameAction reads the registered
 * perches, recovers a missing current perch, applies any pending call, steps the resting, walking,
 * landing or greeting state, then writes the cat's position into the controller. The previous
 * frame time is kept in a shared LongRef across calls.
 */
package app.cat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import app.sorting.RankingComparator
import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.sin

class CatFrameAction(
    private val source:Ref.LongRef,
    private val state:CatAnimator,
    private val sink:PerchState,
    private val sagPx:Float):Function1<Long,kotlin.Unit>{
    override operator fun invoke(frameNanos:Long){
      val last=source.element
      source.element=frameNanos
      // A zero timestamp means there was no earlier frame, so there is no interval to measure yet.
      if(last==0L)return
      // seconds since the previous frame, clamped so long pauses don't make the cat jump
      val dt=((frameNanos-last)/1e9).toFloat().coerceAtMost(0.05f)
      state.wobble+=dt
      state.drainParticles(dt)
      val perchList=sink.perches.values.sortedWith(RankingComparator(1))
      // With no perches, the controller position is cleared and the current id is reset.
      if(perchList.isEmpty()){
        state.controller=null
        state.currentPerchId=""
        return
      }
      // Covers both the first frame, when the id is empty, and a removed perch: the cat snaps to
      // the first sorted perch and rests.
      if(sink.findPerch(state.currentPerchId)==null){val start=perchList.first();state.currentPerchId=start.id;state.targetPerchId=start.id;state.state=CatState.RESTING;state.kind=start.kind;state.pauseDuration=state.computePause(state.kind);state.walkTime=1f}
      val callId=sink.targetId.value
      // A call to the perch the cat rests on triggers a greeting. A call to another perch starts a
      // walk only while resting and otherwise stays pending. A call to an unknown perch is
      // dropped.
      if(callId!=null){if(sink.findPerch(callId)!=null){if(callId==state.currentPerchId&&state.state==CatState.RESTING){sink.targetId.value=null;state.greet()}else if(state.state==CatState.RESTING){state.pickNextPerch(perchList,sink, sagPx,callId);sink.targetId.value=null}}else{sink.targetId.value=null}}
      // Walk progress grows by 340*dt/distance, so over 340 px at a dt of 0.016 it gains about
      // 0.016 per frame. Landing lasts about 0.26 s before a 28% chance of a greeting.
      when(state.state){CatState.RESTING->{state.bobPhase=CatAnimator.lerp(state.bobPhase,sink.findPerch(state.currentPerchId)?.sagPx?:0f,dt*8f);state.pauseDuration-=dt;if(state.pauseDuration<=0f)state.pickNextPerch(perchList,sink, sagPx,null)};CatState.WALKING->{val walkSpeed=340f;if(state.walkDistance>0f)state.walkTime=(state.walkTime+walkSpeed*dt/state.walkDistance).coerceAtMost(1f);val target=sink.findPerch(state.targetPerchId);if(target==null){state.state=CatState.RESTING;state.pauseDuration=state.computePause(state.kind)}else{state.toPosition=CatAnimator.perchPosition(sink,target, sagPx);if(state.walkTime>=1f){state.currentPerchId=state.targetPerchId;state.state=CatState.LANDING;state.jumpHeight=.26f}};state.bobPhase=CatAnimator.lerp(state.bobPhase,0f,dt*10f)};CatState.LANDING->{state.jumpHeight-=dt;state.bobPhase=CatAnimator.lerp(state.bobPhase,(sink.findPerch(state.currentPerchId)?.sagPx?:0f)*1.9f,dt*16f);if(state.jumpHeight<=0f){if(state.random.nextFloat()<.28f)state.greet() else {state.kind=sink.findPerch(state.currentPerchId)?.kind?:PerchKind.TEXT;state.pauseDuration=state.computePause(state.kind);state.state=CatState.RESTING}}};CatState.GREETING->{state.scale-=dt;state.bobPhase=CatAnimator.lerp(state.bobPhase,sink.findPerch(state.currentPerchId)?.sagPx?:0f,dt*8f);if(state.scale<=0f){state.state=CatState.RESTING;state.kind=sink.findPerch(state.currentPerchId)?.kind?:PerchKind.TEXT;state.pauseDuration=state.computePause(state.kind)}}}
      state.kind=sink.findPerch(state.currentPerchId)?.kind?:state.kind
      // While walking, the cat follows the straight line by walkTime minus an arc that peaks
      // mid-walk, for example 68 px above the line over 200 px. Otherwise it sits on its perch
      // plus the bob offset.
      state.controller=when(state.state){CatState.WALKING->{val point=Offset((state.toPosition.x-state.fromPosition.x)*state.walkTime+state.fromPosition.x,(state.toPosition.y-state.fromPosition.y)*state.walkTime+state.fromPosition.y);val midJump=sin(PI*state.walkTime).toFloat()*state.walkDistance*.34f;CatPosition(point.x,point.y-midJump)}else->sink.findPerch(state.currentPerchId)?.let{perch->val base=CatAnimator.perchPosition(sink,perch, sagPx);CatPosition(base.x,base.y+state.bobPhase)}}
    }
}

// Moves the dragged position by each delta and reports the key of the first target whose inflated bounds contain it.
class DragHoverTracker(
    private val targets:SnapshotStateMap<String,Rect>,
    private val position:MutableState<Offset>,
    private val slopPx:Float,
    private val hoveredKey:MutableState<String?>):Function1<Offset,kotlin.Unit>{
    override operator fun invoke(delta:Offset){
      position.value=position.value+delta
      hoveredKey.value=targets.entries.firstOrNull{entry->entry.value.inflate(slopPx).contains(position.value)}?.key
    }
}
