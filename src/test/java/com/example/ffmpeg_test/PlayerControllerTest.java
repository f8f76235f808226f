package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    @Test
    public void speedAndPitchStayWithinTenToThreeHundredPercent() {
        PlayerController player = new PlayerController();
        assertEquals(300, player.setSpeed(500));
        assertEquals(10, player.setPitch(1));
        assertEquals(100, player.adjustRate(0, 1));
        assertEquals(20, player.adjustRate(1, 2));
        player.release();
    }
}
