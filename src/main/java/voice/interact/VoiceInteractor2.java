/*
 * Binds to a voice service, registers the calling app with it, and runs voice interactions,
 * turning the service's binder callbacks into work on one Looper thread. Public calls such as
 * initialize, register and destroy only post lifecycle messages, and the Handler built on the
 * given looper runs them; state changes happen on that thread, and checkThread enforces it. The
 * expected order is this: initialize binds, the connection callback then registers, and the
 * service reports states back through stateCallback; startInteraction succeeds only once that
 * state is 1. Binder threads deliver interaction results through callback, which wraps them in
 * CallbackMessage objects and posts them, and the handler finds the matching directive in
 * activeInteractions by its request binder. Teardown, from binder death or destroy, releases
 * directives, moves state to -1 and unbinds.
 */
package voice.interact;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.agent.interact.Option;

import voice.command.MessageCommand;

public final class VoiceInteractor2 {
    public static final VoiceDirective[] EMPTY_INTERACTIONS = new VoiceDirective[0];
    public final String appId;
    // Messages 1-5 drive the service lifecycle, 10-16 deliver interaction callbacks on the looper thread.
    public final Handler.Callback callbackHandler = new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message msg) {
            // msg.obj is a CallbackMessage only for messages 10-16. For 1-5 it is null, and
            // casting null is harmless because those cases never read it.
            CallbackMessage callbackMessage = (CallbackMessage) msg.obj;
            // Shared by cases 11, 14 and 16, each of which sets it from arg1 before use.
            boolean finished = false;
            switch (msg.what) {
                case 1:
                    VoiceInteractor2.this.checkThread();
                    // A connection already exists, so a second initialize that was queued before
                    // state left -1 does nothing here.
                    if (VoiceInteractor2.this.serviceConnection != null) {
                        return true;
                    }
                    // State 10 marks binding in progress; it also makes initialize refuse further
                    // calls, since that only proceeds from -1.
                    VoiceInteractor2.this.changeState(10);
                    VoiceInteractor2.this.serviceConnection = new VoiceServiceConnection();
                    Intent intent = new Intent("com.vivo.agent.action.VOICE_SKILL");
                    intent.setPackage(VoiceSkillUtils.getVoicePackageName(VoiceInteractor2.this.context));
                    // Flag 1 is Context.BIND_AUTO_CREATE. On success the flow continues in
                    // VoiceServiceConnection.onServiceConnected, which posts message 2.
                    if (VoiceInteractor2.this.context.bindService(intent, VoiceInteractor2.this.serviceConnection, 1)) {
                        return true;
                    }
                    VaLog.error("bind to VaVoice service failed");
                    // Clearing both fields first means the unbind that changeState(-1) triggers
                    // finds nothing to cancel or unbind.
                    VoiceInteractor2.this.serviceConnection = null;
                    VoiceInteractor2.this.service = null;
                    VoiceInteractor2.this.changeState(-1);
                    return true;
                case 2:
                    VoiceInteractor2.this.checkThread();
                    // State 12 marks registration sent; the service's own reports through
                    // stateCallback, such as 1, arrive later as message 3.
                    VoiceInteractor2.this.changeState(12);
                    Bundle extendInfo = new Bundle();
                    extendInfo.putString("extra_key_appid", VoiceInteractor2.this.appId);
                    extendInfo.putInt("extra_key_privacy", VoiceInteractor2.this.privacy);
                    try {
                        // If the service went away before this message ran, registration is
                        // skipped without a log while state stays 12.
                        if (VoiceInteractor2.this.service != null) {
                            VoiceInteractor2.this.service.execute(VoiceInteractor2.this.context.getPackageName(), VoiceInteractor2.this.stateCallback, extendInfo);
                        }
                    } catch (RemoteException e) {
                        VaLog.error("onRegister error ", e);
                    }
                    return true;
                case 3:
                    // Service-reported state, posted from stateCallback on a binder thread;
                    // changeState checks the thread itself.
                    VoiceInteractor2.this.changeState(msg.arg1);
                    return true;
                case 4:
                    VoiceInteractor2.this.checkThread();
                    // Posted by deathRecipient when the service process dies. Pending directives
                    // are dropped first, then changeState(-1) unbinds; unlinking and cancel on the
                    // dead binder may throw, and unbind catches and logs that.
                    VoiceInteractor2.this.releaseInteractions();
                    VoiceInteractor2.this.changeState(-1);
                    // Any interaction callbacks still queued are discarded, since their directives
                    // are gone.
                    VoiceInteractor2.this.handler.removeCallbacksAndMessages(null);
                    return true;
                case 5:
                    // Posted by destroy: the same teardown as message 4, after which the context
                    // and listener are cleared. The listener still hears -1 because changeState
                    // runs before it is cleared.
                    VoiceInteractor2.this.checkThread();
                    VoiceInteractor2.this.releaseInteractions();
                    VoiceInteractor2.this.changeState(-1);
                    VoiceInteractor2.this.handler.removeCallbacksAndMessages(null);
                    VoiceInteractor2.this.handler.removeCallbacksAndMessages(null);
                    VoiceInteractor2.this.context = null;
                    VoiceInteractor2.this.stateListener = null;
                    return true;
                default:
                    switch (msg.what) {
                        case 10:
                            // onResult: the directive must be a ConfirmationCommand. It is always
                            // removed from activeInteractions, and arg1 carries the callback's
                            // finished flag as the boolean passed on.
                            VoiceDirective directive2 = VoiceInteractor2.findInteraction(VoiceInteractor2.this, (VoiceInteractorRequest) callbackMessage.request, true);
                            if (directive2 != null) {
                                ((ConfirmationCommand) directive2).handleResult(msg.arg1 != 0, (Bundle) callbackMessage.payload);
                                directive2.complete();
                            }
                            return true;
                        case 11:
                            if (msg.arg1 != 0) {
                                finished = true;
                            }
                            // onOptionsReady: the directive, which must implement
                            // InteractCallback, stays registered while finished is false, so more
                            // option lists can arrive for the same request; only the final one
                            // removes and completes it.
                            VoiceDirective directive3 = VoiceInteractor2.findInteraction(VoiceInteractor2.this, (VoiceInteractorRequest) callbackMessage.request, finished);
                            if (directive3 != null) {
                                ((InteractCallback) directive3).deliverOptions(finished, (Option[]) callbackMessage.payload, (Bundle) callbackMessage.extras);
                                if (finished) {
                                    directive3.complete();
                                }
                            }
                            return true;
                        case 12:
                            // onInfo: the directive must be a CompleteVoiceCommand; it is removed,
                            // handed the bundle and completed.
                            VoiceDirective directive4 = VoiceInteractor2.findInteraction(VoiceInteractor2.this, (VoiceInteractorRequest) callbackMessage.request, true);
                            if (directive4 != null) {
                                ((CompleteVoiceCommand) directive4).handleResult((Bundle) callbackMessage.payload);
                                directive4.complete();
                            }
                            return true;
                        case 13:
                            // onMessage: the directive must be an AbortVoiceCommand; it is
                            // removed, handed the bundle and completed.
                            VoiceDirective directive5 = VoiceInteractor2.findInteraction(VoiceInteractor2.this, (VoiceInteractorRequest) callbackMessage.request, true);
                            if (directive5 != null) {
                                ((AbortVoiceCommand) directive5).handleResult((Bundle) callbackMessage.payload);
                                directive5.complete();
                            }
                            return true;
                        case 14:
                            if (msg.arg1 != 0) {
                                finished = true;
                            }
                            // onPartialResult: as with options, the CommandDirective stays
                            // registered until a result arrives with finished set.
                            VoiceDirective directive6 = VoiceInteractor2.findInteraction(VoiceInteractor2.this, (VoiceInteractorRequest) callbackMessage.request, finished);
                            if (directive6 != null) {
                                ((CommandDirective) directive6).handleResult(msg.arg1 != 0, (Bundle) callbackMessage.payload);
                                if (finished) {
                                    directive6.complete();
                                }
                            }
                            return true;
                        case 15:
                            // onFinished carries no payload; the directive is told it finished,
                            // then completed.
                            VoiceDirective request = VoiceInteractor2.findInteraction(VoiceInteractor2.this, (VoiceInteractorRequest) callbackMessage.request, true);
                            if (request != null) {
                                request.onFinished();
                                request.complete();
                            }
                            return true;
                        case 16:
                            if (msg.arg1 != 0) {
                                finished = true;
                            }
                            // onPrompt: the MessageCommand stays registered until a prompt arrives
                            // with finished set.
                            VoiceDirective directive7 = VoiceInteractor2.findInteraction(VoiceInteractor2.this, (VoiceInteractorRequest) callbackMessage.request, finished);
                            if (directive7 != null) {
                                ((MessageCommand) directive7).handleResult(msg.arg1 != 0, (Bundle) callbackMessage.payload);
                                if (finished) {
                                    directive7.complete();
                                }
                            }
                            return true;
                        default:
                            return true;
                    }
            }
        }
    };
    /**
     * Not final because destroy clears it; each directive gets this same reference when it starts.
     */
    public Context context;
    public final Handler handler;
    public final Looper looper;
    /**
     * Sent to the service at registration; create without this argument uses 1.
     */
    public final int privacy;
    /**
     * Called from changeState on the looper thread on every call, even when the state value does
     * not change.
     */
    public VoiceStateListener stateListener;
    /**
     * Non-null from the start of binding until unbind succeeds; message 1 uses it to ignore a
     * repeated initialize.
     */
    public VoiceServiceConnection serviceConnection = null;
    /**
     * Set in onServiceConnected and cleared by unbind; isDisconnected is only a null test on it.
     */
    public VoiceInteractor service = null;
    /**
     * -1 means idle or torn down, 10 binding and 12 registering. Any other value, including 1, the
     * only state that allows interactions, comes from the service.
     */
    public int state = -1;
    /**
     * Runs on a binder thread. States are posted whether or not a listener is set, so the state
     * field takes the service's values either way.
     */
    public final VoiceStateCallback.StateCallbackStub stateCallback = new VoiceStateCallback.StateCallbackStub() {
        @Override
        public void onStateChanged(int state) {
            VoiceInteractor2.this.handler.obtainMessage(3, state, 0).sendToTarget();
        }
    };
    /**
     * Passed to the service when each interaction is created. Each method runs on a binder thread,
     * so it only packs its arguments into a CallbackMessage and posts it; finished flags travel as
     * arg1, 1 or 0.
     */
    public final VoiceInteractorCallback.CallbackStub callback = new VoiceInteractorCallback.CallbackStub() {
        @Override
        public void onResult(VoiceInteractorRequest request, boolean finished, Bundle result) {
            CallbackMessage msg = new CallbackMessage();
            msg.request = request;
            msg.payload = result;
            VoiceInteractor2.this.handler.obtainMessage(10, finished ? 1 : 0, 0, msg).sendToTarget();
        }

        @Override
        public void onOptionsReady(VoiceInteractorRequest request, boolean finished, Option[] options, Bundle extras) {
            CallbackMessage msg = new CallbackMessage();
            msg.request = request;
            msg.payload = options;
            msg.extras = extras;
            VoiceInteractor2.this.handler.obtainMessage(11, finished ? 1 : 0, 0, msg).sendToTarget();
        }

        @Override
        public void onInfo(VoiceInteractorRequest request, Bundle result) {
            CallbackMessage msg = new CallbackMessage();
            msg.request = request;
            msg.payload = result;
            VoiceInteractor2.this.handler.obtainMessage(12, msg).sendToTarget();
        }

        @Override
        public void onMessage(VoiceInteractorRequest request, Bundle msgInfo) {
            CallbackMessage msg = new CallbackMessage();
            msg.request = request;
            msg.payload = msgInfo;
            VoiceInteractor2.this.handler.obtainMessage(13, msg).sendToTarget();
        }

        @Override
        public void onPartialResult(VoiceInteractorRequest request, boolean finished, Bundle result) {
            CallbackMessage msg = new CallbackMessage();
            msg.request = request;
            msg.payload = result;
            VoiceInteractor2.this.handler.obtainMessage(14, finished ? 1 : 0, 0, msg).sendToTarget();
        }

        @Override
        public void onFinished(VoiceInteractorRequest request) {
            CallbackMessage msg = new CallbackMessage();
            msg.request = request;
            VoiceInteractor2.this.handler.obtainMessage(15, msg).sendToTarget();
        }

        @Override
        public void onPrompt(VoiceInteractorRequest request, boolean finished, Bundle result) {
            CallbackMessage msg = new CallbackMessage();
            msg.request = request;
            msg.payload = result;
            VoiceInteractor2.this.handler.obtainMessage(16, finished ? 1 : 0, 0, msg).sendToTarget();
        }
    };
    /**
     * Keyed by each request's binder. startInteractionWithTag only adds an entry when the map is
     * empty, and the entry's lock is shared with findInteraction because the two run on different
     * threads.
     */
    public final ArrayMap<IBinder, VoiceDirective> activeInteractions = new ArrayMap<>();
    /**
     * Linked in onServiceConnected; it fires on a binder thread, so it only posts message 4.
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override // android.os.IBinder.DeathRecipient
        public void binderDied() {
            VaLog.warn("Voice server died!");
            VoiceInteractor2.this.handler.sendEmptyMessage(4);
        }
    };

    /**
     * Rejects a null context at once; appId is checked later, in initialize.
     */
    public static VoiceInteractor2 create(Context context, String appId, int privacy, Looper looper) {
        if (context != null) {
            return new VoiceInteractor2(context, appId, privacy, looper);
        }
        throw new IllegalArgumentException("Context cannot be null)");
    }

    public static VoiceInteractor2 create(Context context, String appId, Looper handler) {
        // Defaults privacy to 1.
        return create(context, appId, 1, handler);
    }

    public VoiceInteractor2(Context context, String appId, int privacy, Looper looper) {
        this.context = context;
        this.appId = appId;
        this.privacy = privacy;
        this.looper = looper;
        // Every lifecycle and callback message runs on looper; checkThread compares against this
        // same looper.
        this.handler = new Handler(looper, this.callbackHandler);
    }

    /**
     * Reads state on the calling thread while the handler writes it, so two quick calls can both
     * pass; message 1 then ignores the second because a connection already exists. An empty appId
     * stops here with only a log.
     */
    public void initialize() {
        if (getState() != -1) {
            VaLog.warn("VaVoice service is initializing");
        } else if (TextUtils.isEmpty(this.appId)) {
            VaLog.error("appid cannot be null");
        } else {
            if (this.stateListener == null) {
                VaLog.warn("VoiceStateCallback is null");
            }
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Called by onServiceConnected; if it runs before a service is connected, state moves to 12
     * without registering.
     */
    public void register() {
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Teardown happens later, on the looper thread; afterwards the instance holds no context.
     */
    public void destroy() {
        this.handler.sendEmptyMessage(5);
    }

    public boolean startInteraction(VoiceDirective voiceDirective) {
        return startInteractionWithTag(voiceDirective, null);
    }

    /**
     * Returns false rather than throwing when not connected, not in state 1, or when an
     * interaction is already tracked; a directive that already has a request throws
     * IllegalStateException, which is not caught. Example: after initialize the state goes to 10,
     * then 12, and only when the service reports 1 does this method create a request.
     */
    public boolean startInteractionWithTag(VoiceDirective voiceDirective, String tag) {
        if (isDisconnected()) {
            VaLog.warn("Cannot interact with a destroyed voice interactor");
            return false;
        } else if (getState() != 1) {
            VaLog.warn("Cannot interact with a INACTIVE voice, initialize/register first!");
            return false;
        } else {
            try {
                if (voiceDirective.request != null) {
                    throw new IllegalStateException("Given " + voiceDirective + " is already active");
                } else if (!this.activeInteractions.isEmpty()) {
                    VaLog.warn("a Recognition is Running, you should cancel it first");
                    return false;
                } else {
                    VoiceDirective interactionDirective = voiceDirective;
                    // The service creates the remote request. A RemoteException here leaves the
                    // directive's request null, so the same directive can be passed in again.
                    VoiceInteractorRequest request = voiceDirective.createInteraction(this.service, this.context.getPackageName(), this.callback);
                    interactionDirective.request = request;
                    interactionDirective.context = this.context;
                    interactionDirective.tag = tag;
                    // Callback lookups in findInteraction run on the looper thread, so the put
                    // shares their lock.
                    synchronized (this.activeInteractions) {
                        this.activeInteractions.put(request.asBinder(), interactionDirective);
                    }
                    return true;
                }
            } catch (RemoteException e) {
                VaLog.warn("Remove voice interactor service died", e);
                return false;
            }
        }
    }

    public void setStateListener(VoiceStateListener listener) {
        this.stateListener = listener;
    }

    public int getState() {
        return this.state;
    }

    public boolean isDisconnected() {
        return this.service == null;
    }

    /**
     * Walks from the end so removeAt never shifts an entry not yet visited. Directives are
     * released only while a service is bound; after a disconnect has cleared it they are just
     * dropped.
     */
    public final void releaseInteractions() {
        for (int i = this.activeInteractions.size() - 1; i >= 0; i--) {
            VoiceDirective interactionDirective = this.activeInteractions.valueAt(i);
            this.activeInteractions.removeAt(i);
            if (this.service != null && interactionDirective.isActive()) {
                interactionDirective.release();
            }
        }
    }

    /**
     * Looks up by request binder and, when remove is true, deletes the entry in the same locked
     * step. Returns null for a request no longer tracked, such as one dropped by teardown, and
     * callers then ignore the callback.
     */
    public static VoiceDirective findInteraction(VoiceInteractor2 interactor, IInterface request, boolean remove) {
        VoiceDirective interactionDirective;
        synchronized (interactor.activeInteractions) {
            interactionDirective = interactor.activeInteractions.get(request.asBinder());
            if (interactionDirective != null && remove) {
                interactor.activeInteractions.remove(request.asBinder());
            }
        }
        return interactionDirective;
    }

    /**
     * Lifecycle steps must run on the looper passed at construction; any other thread gets a
     * RuntimeException.
     */
    public final void checkThread() {
        if (Looper.myLooper() != this.looper) {
            throw new RuntimeException("should be used only from the initialized thread");
        }
    }

    /**
     * Moving to -1 from another state unbinds without force, so the service is told to cancel. A
     * repeated -1 skips that but still notifies the listener.
     */
    public final void changeState(int state) {
        VaLog.debug("changeState state=" + state + ", cur=" + this.state);
        checkThread();
        if (this.state != state) {
            this.state = state;
            if (state == -1) {
                System.currentTimeMillis();
                unbind(false);
            }
        }
        VoiceStateListener voiceStateListener = this.stateListener;
        if (voiceStateListener != null) {
            voiceStateListener.onStateChanged(state);
        }
    }

    /**
     * force skips unlinking and cancel, for when the connection is already lost. Each step has its
     * own try, so a failure in one does not stop the next; if unbindService throws, the connection
     * and service fields stay set.
     */
    public final void unbind(boolean force) {
        if (!force && this.service != null) {
            try {
                this.service.asBinder().unlinkToDeath(this.deathRecipient, 0);
            } catch (Exception e) {
                VaLog.warn("unlink watcher error", e);
            }
            try {
                this.service.cancel(this.context.getPackageName());
            } catch (Exception e2) {
                VaLog.warn("unregister error", e2);
            }
        }
        try {
            if (this.context != null && this.serviceConnection != null) {
                this.context.unbindService(this.serviceConnection);
                this.serviceConnection = null;
                this.service = null;
            }
        } catch (Exception e3) {
            VaLog.error("unbindService error ", e3);
        }
    }

    /**
     * Receives the bind result for message 1; Android calls it on the app's main thread, which
     * need not be the looper thread.
     */
    public class VoiceServiceConnection implements ServiceConnection {
        public VoiceServiceConnection() {
        }

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stored before registering so that message 2 finds the service.
            VoiceInteractor2.this.service = VoiceInteractor.Stub.asInterface(service);
            try {
                // If linking fails the service is still used, but its death will not post message
                // 4.
                service.linkToDeath(VoiceInteractor2.this.deathRecipient, 0);
            } catch (Exception e) {
                VaLog.warn("link watcher error", e);
            }
            VoiceInteractor2.this.register();
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            VaLog.debug("Client - Voice server Disconnected!");
            // Forced because the binder is gone. When this succeeds it clears service, so
            // releaseInteractions below drops directives without calling release. State is left
            // unchanged here.
            VoiceInteractor2.this.unbind(true);
            VoiceInteractor2.this.releaseInteractions();
        }
    }
}
