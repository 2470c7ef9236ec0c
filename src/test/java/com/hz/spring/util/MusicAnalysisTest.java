package com.hz.spring.util;

import static com.hz.spring.RecordingCase.sung;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The analysis of a take (MusicResultUtil → MusicAnalyzer) on its first 8192 samples, as the recording screens use it. */
public class MusicAnalysisTest {

    @Test
    public void spaceCountsTheCrestsOfTheToneAndPenetrationItsRise() {
        // a steady sung 110 Hz tone: one crest a period, 7811 samples (189..8000) × 110 / 44100 = 19.5 periods
        SoundRecord low = MusicResultUtil.getRecordResult(sung(110, 8000, 8000, 8192));
        assertEquals(20, low.getSpace(), 0);
        // a steady tone rises no further than its first crest: penetration is that crest over the loudest
        assertEquals(1, low.getPenetration(), 0.01);

        // a higher tone has more crests in the same stretch
        SoundRecord high = MusicResultUtil.getRecordResult(sung(220, 8000, 8000, 8192));
        assertTrue(high.getSpace() > low.getSpace());
        assertTrue(high.getPenetration() >= 1 && high.getPenetration() <= 2.01);

        // a swelling tone: each crest is louder than the one before, so all of them add up
        SoundRecord swell = MusicResultUtil.getRecordResult(sung(110, 1000, 16000, 8192));
        assertEquals(19, swell.getSpace(), 1);
        assertTrue(swell.getPenetration() > 10);
    }

    @Test
    public void silenceOrAToneDrownedByAKnockGivesNoSpace() {
        SoundRecord silence = MusicResultUtil.getRecordResult(new short[8192]);
        assertEquals(0, silence.getSpace(), 0);
        assertTrue(Double.isNaN(silence.getPenetration()));

        // crests under 1/50 of the loudest sample don't count
        short[] knocked = sung(110, 100, 100, 8192);
        knocked[50] = 20000;
        SoundRecord r = MusicResultUtil.getRecordResult(knocked);
        assertEquals(0, r.getSpace(), 0);
        assertEquals(0, r.getPenetration(), 0);
    }
}
