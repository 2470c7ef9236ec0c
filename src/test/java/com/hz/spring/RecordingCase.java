package com.hz.spring;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.hz.spring.fragment.ChorusFragment;
import com.hz.spring.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

/** For the recording screens: a team arranged on the server, and the microphone (not here) fed with a sung tone. */
public abstract class RecordingCase extends AppCase {

    /** A sung tone (pitch hz with two overtones), loudness rising from..to over n samples at 44100 Hz; 0 Hz is silence. */
    public static short[] sung(double hz, double from, double to, int n) {
        short[] s = new short[n];
        for (int i = 0; i < n; i++) {
            double w = 2 * Math.PI * hz * i / 44100, a = from + (to - from) * i / n;
            s[i] = (short) (a * (StrictMath.sin(w) + 0.5 * StrictMath.sin(2 * w) + 0.25 * StrictMath.sin(3 * w)) / 1.75);
        }
        return s;
    }

    /** From now on each new AudioRecord hears a steady tone of hz from its start, delivered as fast as a mic does. */
    protected static void sing(double hz) {
        short[] take = sung(hz, 8000, 8000, 44100 * 5);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            int at;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = take[at++ % take.length];
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Holds the button down for ms, releases it, and lets the result of the take arrive. */
    protected static void hold(View button, long ms) throws InterruptedException {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity (the signed-in user) and returns the view of its recording tab, ChorusFragment. */
    protected static View chorus() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChorusFragment) return f.getView();
        }
        throw new AssertionError("no ChorusFragment");
    }

    /** Creates a team of the signed-in user; returns its id. */
    protected static String team(String name) {
        return "" + newTeam(name, "2024").getFid();
    }

    protected static void member(String tid, int part, int no, String name) {
        member(tid, part, no, name, "139000000" + (10 + no));
    }

    /** Saves a member's three takes (space, penetration pairs) in a round, as the app's 1026 does. */
    protected static void takes(String tid, String rid, int part, int no, double... sp) {
        ask("1026", "Ftid", tid, "Ftyid", rid, "Fvoicepart", "" + part, "Fno", "" + no,
                "Fspace1", "" + sp[0], "Fpermeability1", "" + sp[1], "Fspace2", "" + sp[2], "Fpermeability2", "" + sp[3],
                "Fspace3", "" + sp[4], "Fpermeability3", "" + sp[5],
                "Fspace", "" + (sp[0] + sp[2] + sp[4]) / 3, "Fpermeability", "" + (sp[1] + sp[3] + sp[5]) / 3);
    }
}
