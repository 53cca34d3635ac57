/*
 * Checks GameLeft: at start it reports -1 as the left time, and after going to the background and
 * back it reports the seconds spent away.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class GameLeftTest extends StartedGame {

    @Test
    public void backgroundTimeIsSentOnReturn() throws InterruptedException {
        start();
        assertEquals("-1", sent("OnSendLeftTime").get(0));
        controller.pause().stop();
        // 2.5 seconds of real sleep must yield at least 2 whole seconds.
        Thread.sleep(2500);
        controller.restart().resume();
        assertTrue(Integer.parseInt(sent("OnSendLeftTime").get(1)) >= 2);
    }

    @Test
    public void gotoBackMovesTheTaskToTheBack() {
        start();
        assertTrue(GameLeft.getInstance().isRunningForeground(activity));
        GameLeft.getInstance().GotoBack();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
