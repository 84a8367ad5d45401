/*
 * Runs one of five unrelated jobs when run() is called, chosen by the kind field. Kind 0 resets
 * data on a remote measurement service. Kind 1 passes a click handler from the payload to a
 * callback and may pause the target. Kind 2 completes a task with a value computed from a Context.
 * Kind 3 finishes a sign-in reply. Any other kind loads or creates a stored app set ID and
 * completes a task with it. payload and target are cast to whatever each branch expects, so a kind
 * that does not match the constructor arguments fails with ClassCastException only when run()
 * executes.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.EO;
import com.google.android.gms.internal.ads.Eb;
import com.google.android.gms.internal.ads.jn;
import com.google.android.gms.internal.ads.pn;
import com.google.android.gms.internal.ads.uD;
import com.google.android.gms.internal.ads.ub;

import java.util.Set;
import java.util.UUID;

// Runs one of several unrelated tasks, selected by kind.
public final class TaskRunner implements Runnable {
    /**
     * Kinds 0 to 3 pick specific branches; every other value, negative ones included, falls to the
     * app set ID branch.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    public TaskRunner(Object target, safeparcel.SafeParcelBase command, int kind) {
        this.kind = kind;
        this.payload = command;
        this.target = target;
    }

    /**
     * Fills the same fields as the other constructor but takes its arguments in a different order;
     * both accept Object, so swapped arguments compile and only fail at run time.
     */
    public TaskRunner(Object payload, int kind, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ServiceConnectionClient owner = (ServiceConnectionClient) target;
                RemoteMeasurementService remoteService = owner.remoteService;
                MeasurementService service = (MeasurementService) owner.host;
                // With no remote service, the reset is only logged and afterServiceCall is
                // skipped.
                if (remoteService == null) {
                    MeasurementLogger logger = service.logger;
                    MeasurementService.ensureInitialized(logger);
                    logger.errorLog.log("Failed to reset data on the service: not connected to service");
                } else {
                    try {
                        remoteService.resetData((AppInfoParcel) payload);
                    } catch (RemoteException e) {
                        MeasurementLogger logger = service.logger;
                        MeasurementService.ensureInitialized(logger);
                        logger.errorLog.logWithValue("Failed to reset data on the service: remote exception", e);
                    }
                    // Runs whether resetData returned normally or threw RemoteException.
                    owner.afterServiceCall();
                }
                return;
            }
            case 1: {
                jn view = (jn) target;
                uD adEvent = (uD) payload;
                view.G0();
                pn callback = view.u.n();
                adsclient.AdClickCallback clickHandler = adEvent.d.a;
                // The handler is forwarded only when both it and the callback are non-null.
                if (clickHandler != null && callback != null) {
                    callback.K4(clickHandler);
                }
                ub pauseFlag = Eb.Z0;
                // True only when the configured flag is on and the target is not attached to a
                // window; in that case onPause is called and a flag on the target's u member is
                // set to true.
                boolean pauseDisabled = ((Boolean) adsclient.ClientConfig.instance.flags.getValue(pauseFlag)).booleanValue()
                        && !view.isAttachedToWindow();
                if (pauseDisabled) {
                    view.onPause();
                    view.u.u0 = true;
                }
                return;
            }
            case 2: {
                tasks.TaskCompletion taskCompletionSource = (tasks.TaskCompletion) target;
                Context context = (Context) payload;
                // The task gets only a result here; this branch never sets an exception.
                taskCompletionSource.setResult(EO.a(context, "GLAS"));
                return;
            }
            case 3: {
                signin.SignInReply handler = (signin.SignInReply) payload;
                api.SignInHandler delegate = (api.SignInHandler) target;
                common.ConnectionStatus signInResult = handler.connectionStatus;
                api.ClientConnection signInMachine = delegate.connection;
                // Both the sign-in status and then the account resolution's own status must
                // succeed; the first one that fails is passed to onConnectionFailed.
                if (signInResult.isSuccess()) {
                    internal.AccountResolution connectionAccountResponse = handler.accountResolution;
                    internal.Checks.checkNotNull(connectionAccountResponse);
                    common.ConnectionStatus accountResult = connectionAccountResponse.connectionStatus;
                    if (accountResult.isSuccess()) {
                        IBinder binder = connectionAccountResponse.accessorBinder;
                        // Use the local account accessor if the binder is in-process, otherwise wrap it in a proxy.
                        internal.AccountAccessor accountAccessor = null;
                        if (binder != null) {
                            IInterface iface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (iface instanceof internal.AccountAccessor) {
                                accountAccessor = (internal.AccountAccessor) iface;
                            } else {
                                accountAccessor = new internal.AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor");
                            }
                        }
                        Set scopes = delegate.scopes;
                        // A null binder leaves the accessor null, so either it or missing scopes
                        // fails the connection with a new status built from 4, and nothing is
                        // stored.
                        if (accountAccessor == null || scopes == null) {
                            Exception cause = new Exception();
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", cause);
                            signInMachine.onConnectionFailed(new common.ConnectionStatus(4));
                        } else {
                            signInMachine.accountAccessor = accountAccessor;
                            signInMachine.scopes = scopes;
                            // Accessor and scopes are stored even when not yet connected;
                            // getRemoteService is called only if connected is already true.
                            if (signInMachine.connected) {
                                signInMachine.client.getRemoteService(accountAccessor, scopes);
                            }
                        }
                    } else {
                        String resultStr = String.valueOf(accountResult);
                        Exception cause = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(resultStr), cause);
                        signInMachine.onConnectionFailed(accountResult);
                        delegate.client.disconnect();
                        // Returns after its own disconnect, so the shared disconnect below does
                        // not run a second time.
                        return;
                    }
                } else {
                    signInMachine.onConnectionFailed(signInResult);
                }
                // Reached after full success, after the null-response failure, and after a failed
                // sign-in status, so the client is disconnected in each of those cases.
                delegate.client.disconnect();
                return;
            }
            default: {
                appset.AppSetIdStore idProvider = (appset.AppSetIdStore) payload;
                tasks.TaskCompletion taskCompletionSource = (tasks.TaskCompletion) target;
                Context context = idProvider.context;

                SharedPreferences prefs = appset.AppSetIdStore.preferences(context);
                String existingId = prefs.getString("app_set_id", null);
                long lastUsedTime = appset.AppSetIdStore.preferences(context).getLong("app_set_id_last_used_time", -1L);
                // A missing last-used time (-1) gives an expiry of -1, and any current time is
                // above -1, so a new ID is created. Otherwise, with last-used time t, a stored ID
                // is replaced only once the clock passes t + 33_696_000_000.
                long expiryTime = lastUsedTime == -1 ? -1 : lastUsedTime + 33_696_000_000L;
                boolean createNew = existingId == null || System.currentTimeMillis() > expiryTime;

                if (createNew) {
                    existingId = UUID.randomUUID().toString();
                    try {
                        // Writes go straight to "app_set_id_storage" in mode 0. A failed commit
                        // throws AppSetIdException, which the catch below turns into a failed
                        // task.
                        SharedPreferences.Editor editor = context.getSharedPreferences("app_set_id_storage", 0).edit();
                        if (!editor.putString("app_set_id", existingId).commit()) {
                            String pkg = String.valueOf(context.getPackageName());
                            // Both branches log the same prefix; the package name is appended only
                            // when it is non-empty.
                            Log.e("AppSet", pkg.length() != 0
                                    ? "Failed to store app set ID generated for App ".concat(pkg)
                                    : new String("Failed to store app set ID generated for App "));
                            throw new appset.AppSetIdException("Failed to store the app set ID.");
                        }
                        // Runs after the ID is committed and before the creation time is written,
                        // so a failure here or at the next step leaves the new ID saved while the
                        // task fails.
                        appset.AppSetIdStore.recordUse(context);
                        SharedPreferences.Editor creationEditor = context.getSharedPreferences("app_set_id_storage", 0).edit();
                        long now = System.currentTimeMillis();
                        if (!creationEditor.putLong("app_set_id_creation_time", now).commit()) {
                            String pkg = String.valueOf(context.getPackageName());
                            Log.e("AppSet", pkg.length() != 0
                                    ? "Failed to store app set ID creation time for App ".concat(pkg)
                                    : new String("Failed to store app set ID creation time for App "));
                            throw new appset.AppSetIdException("Failed to store the app set ID creation time.");
                        }
                    } catch (appset.AppSetIdException e) {
                        taskCompletionSource.setException(e);
                        return;
                    }
                } else {
                    // An existing, unexpired ID is kept and only recordUse runs; if it throws, the
                    // task fails and no result is set.
                    try {
                        appset.AppSetIdStore.recordUse(context);
                    } catch (appset.AppSetIdException e) {
                        taskCompletionSource.setException(e);
                        return;
                    }
                }

                // Reached with either the stored ID or the newly created one, always paired with
                // the value 1.
                taskCompletionSource.setResult(new appsetid.AppSetIdResult(existingId, 1));
                return;
            }
        }
    }
}
