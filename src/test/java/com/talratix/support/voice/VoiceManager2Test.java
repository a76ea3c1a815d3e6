/*
 * Tests VoiceManager2 against a BoatService whose binder is handed to the app's bind call.
 * Callback overrides record each event with the name of the thread that delivered it, so tests can
 * check order and thread. connect registers the binder, builds the manager and waits for its
 * connected event. Later tests build proxies by hand, so calls and callbacks go through Parcel
 * marshalling as they would between processes. Parcel round trips of RecognizeResult are checked
 * too.
 */
package com.talratix.support.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.talratix.voice.BoatService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceManager2Test {
    /**
     * Each entry carries the thread name, so an assertion checks both the event and the thread
     * that delivered it.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One service instance backs both the bind in connect and the direct binder calls in the proxy
     * test.
     */
    private final BoatService service = new BoatService();
    private VoiceManager2 vm;

    private void on(String event) {
        events.add(event + "@" + Thread.currentThread().getName());
    }

    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    /** Does the host's part: the stand-in answers the bind VoiceUtils makes. */
    private void connect() throws InterruptedException {
        // The shadow gives the binder only for an intent equal to this one, so component and
        // package must match the bind request.
        Intent intent = new Intent().setComponent(new ComponentName("com.talratix.voice", "com.talratix.voice.BoatService"))
                .setPackage("com.talratix.voice");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        vm = new VoiceManager2(app) {
            // The connected event has no thread suffix, so connect can compare it with a plain
            // string.
            @Override public void onServiceConnected() { events.add("connected"); }
            @Override public void onSpeechStart(int type) { on("start " + type); }
            @Override public void onSpeechInterrupt(int type) { on("interrupt " + type); }
            @Override public void onSpeechEnd(int type) { on("end " + type); }
            @Override public void onRecognizerBeginOfSpeech() { on("begin"); }
            @Override public void onRecognizerEndOfSpeech() { on("end"); }
            @Override public void onRecognizerResult(RecognizeResult result) { on("result " + result.getRequest()); }
        };
        // Idling the main looper delivers the bind result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connected", next());
    }

    @After
    public void tearDown() {
        // vm is null when a test already destroyed it.
        if (vm != null) {
            vm.onDestroy(app);
        }
    }

    @Test
    public void speechReportsStartAndEndOnTheHandlerThread() throws Exception {
        connect();
        vm.registerSpeechCallBack();
        vm.speech("hello");
        // Speech is reported with type 6 on the thread named "vm2_common".
        assertEquals("start 6@vm2_common", next());
        assertEquals("end 6@vm2_common", next());
    }

    @Test
    public void emptyMessageReachesNothingAndStopInterrupts() throws Exception {
        connect();
        vm.registerSpeechCallBack();
        // An empty message produces no start or end, so the first event must be the interrupt from
        // stopSpeech.
        vm.speech("");
        vm.stopSpeech();
        assertEquals("interrupt 6@vm2_common", next());
    }

    @Test
    public void fedTextArrivesAsBeginEndAndResult() throws Exception {
        connect();
        vm.registerRecognizerCallBack();
        // Fed text arrives as begin, end and then the result, in that order.
        service.feed("turn left");
        assertEquals("begin@vm2_common", next());
        assertEquals("end@vm2_common", next());
        assertEquals("result turn left@vm2_common", next());
    }

    @Test
    public void onDestroyStopsSpeechThenUnbinds() throws Exception {
        connect();
        vm.registerSpeechCallBack();
        vm.onDestroy(app);
        // Cleared so tearDown does not destroy the manager twice.
        vm = null;
        assertEquals("interrupt 6@vm2_common", next());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // No connection stays bound, and exactly one was unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void recognizeResultKeepsItsFieldsThroughAParcel() {
        RecognizeResult result = new RecognizeResult("req", "ans", "svc", "orig", "extra");
        // resultType is set apart from the constructor, so the round trip must carry it too.
        result.resultType = 3;
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // The position is rewound so reading starts from the first written field.
        parcel.setDataPosition(0);
        assertEquals(result.toString(), RecognizeResult.CREATOR.createFromParcel(parcel).toString());
        parcel.recycle();
    }

    /** A binder with no local interface, so asInterface gives a Proxy as in another process. */
    private static IBinder remote(final IBinder local) {
        // No interface is attached to this Binder, so Stub.asInterface finds no local object and
        // builds a Proxy. Every call is then marshalled into a Parcel and sent through transact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void callsAndCallbacksCrossProcessesThroughProxies() throws Exception {
        IBoatService boat = IBoatService.Stub.asInterface(remote(service.onBind(null)));
        // Nested managers and callbacks are wrapped too, so traffic in both directions goes
        // through proxies.
        ISpeech speech = ISpeech.Stub.asInterface(remote(boat.getSpeechManager().asBinder()));
        IRecognizer recognizer = IRecognizer.Stub.asInterface(remote(boat.getRecognizerManager().asBinder()));
        speech.registerCallback(ISpeechState.Stub.asInterface(remote(new ISpeechState.Stub() {
            @Override public void onSpeechStart(int type) { on("start " + type); }
            @Override public void onSpeechInterrupt(int type) { on("interrupt " + type); }
            @Override public void onSpeechEnd(int type) { on("end " + type); }
        })));
        IRecognizerSpeechState state = IRecognizerSpeechState.Stub.asInterface(remote(new IRecognizerSpeechState.Stub() {
            @Override public void onRecognizerBeginOfSpeech() { on("begin"); }
            @Override public void onRecognizerEndOfSpeech() { on("end"); }
            @Override public void onRecognizerError(RecognizeError e) { on("error " + e.getCode() + " " + e.getMessage()); }
            @Override public void onRecognizerResult(RecognizeResult r) { on("result " + r.getRequest()); }
        }));
        recognizer.registerCallback(state);
        speech.startSpeech(2, "hi", false);
        speech.stopSpeech(2);
        service.feed("go");
        // The test calls the error callback itself through the proxy, to check RecognizeError
        // marshalling.
        state.onRecognizerError(new RecognizeError(7, "no net"));
        // Every event must carry the test thread's name and already be queued, so poll needs no
        // timeout. That means each call and callback runs on the caller's thread before returning.
        String at = "@" + Thread.currentThread().getName();
        // startSpeech must give start then end, stopSpeech an interrupt, and feed begin, end and
        // result.
        for (String e : new String[] {"start 2", "end 2", "interrupt 2", "begin", "end", "result go", "error 7 no net"}) {
            assertEquals(e + at, events.poll());
        }
    }
}
