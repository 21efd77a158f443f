/*
 * Visual effect base that extends RenderNodes and hands every playback, step and listener call to
 * one EffectController owned by the instance. The play and stop methods log the view id before
 * delegating, so logs can be matched to the view. The class also holds an enabled flag and a sort
 * order, which are set together, and the layer index chosen by EffectAttacher. EffectDrawable
 * reads needsHardwareLayer to decide whether to draw on a given canvas.
 */
package effect.light;

import android.content.Context;

import effect.render.RenderNodes;
import effect.sequence.EffectController;
import effect.sequence.EffectSequence;
import effect.sequence.EffectStep;
import effect.util.EffectLog;

/**
 * 基础画布效果基类
 */
public class CanvasEffect extends RenderNodes {
    /**
     * Starts false, so a new effect reports disabled until setEnabledWithOrder is called; it and
     * sortOrder are only written together there.
     */
    protected boolean enabled = false;

    protected int sortOrder;

    /**
     * One controller per effect; all step, group and listener state lives in it, so steps added
     * here play only on this effect.
     */
    private final EffectController mEffectController = new EffectController();
    /**
     * Written by setLayer, which EffectAttacher calls with the same value it uses to pick the view
     * slot: 0 background, 1 after background, 2 foreground, 3 after foreground.
     */
    private int mLayer;

    public CanvasEffect(Context context) {
        super(context);
    }

    /** 是否仅在硬件加速的画布上绘制 */
    public boolean needsHardwareLayer() {
        // Returning true makes EffectDrawable skip drawing on canvases that are not hardware
        // accelerated; a subclass returns false to draw on any canvas.
        return true;
    }

    /**  播放效果  */
    public void play() {
        EffectLog.log("BaseCanvasEffect", "play id:" + getId());
        mEffectController.play();
    }

    /**  按组播放  */
    public void playInGroup(int groupId) {
        EffectLog.log("BaseCanvasEffect", "play groupId:" + groupId + " id:" + getId());
        mEffectController.playInGroup(groupId);
    }

    /** 按组同时播放 */
    public void playTogetherInGroup(int groupId) {
        EffectLog.log("BaseCanvasEffect", "playTogether groupId:" + groupId + " id:" + getId());
        mEffectController.playTogetherInGroup(groupId);
    }

    /**  添加步骤到序列组ID  */
    public void addStepToGroup(int groupId, EffectStep effectStep) {
        mEffectController.addStepToGroup(groupId, effectStep);
    }

    /** 添加步骤到序列 */
    public void addStep(EffectStep effectStep) {
        mEffectController.addStep(effectStep);
    }

    /** 设置步骤队列  */
    public void setCallback(EffectSequence effectSequence) {
        mEffectController.setCallback(effectSequence);
    }

    /** 设置效果挂载的层次  */
    public void setLayer(int layer) {
        mLayer = layer;
    }

    /** 设置是否启用画布效果  */
    public void setEnabledWithOrder(boolean isEnabled, int order) {
        // Both values change in one call, so a caller cannot set the order without also stating
        // the enabled flag.
        enabled = isEnabled;
        sortOrder = order;
    }

    /** 停止播放 */
    public void stop() {
        EffectLog.log("BaseCanvasEffect", "stop id:" + getId());
        mEffectController.stop();
    }

    /** 按组停止播放  */
    public void stopGroup(int groupId) {
        EffectLog.log("BaseCanvasEffect", "stop groupId:" + groupId + " id:" + getId());
        mEffectController.stopGroup(groupId);
    }

    /**  删除步骤从序列组ID  */
    public void removeStepFromGroup(int groupId, EffectStep effectStep) {
        mEffectController.removeStepFromGroup(groupId, effectStep);
    }

    /**  删除步骤  */
    public void removeStep(EffectStep effectStep) {
        mEffectController.removeStep(effectStep);
    }

    /** 添加监听器  */
    public void addListener(EffectController.EffectListener listener) {
        mEffectController.addListener(listener);
    }

    /**  返回步骤队列  */
    public EffectSequence getSequence() {
        // Hands back the controller's sequence, which is what setCallback passed in if it has been
        // called.
        return mEffectController.getSequence();
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
