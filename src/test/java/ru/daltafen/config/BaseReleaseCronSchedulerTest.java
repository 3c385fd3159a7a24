/*
 * Checks matches against one Sunday at 23:30 UTC with cron strings. Lists, steps and both 0 and 7
 * as Sunday match, while four fields or a day name are refused.
 */
package ru.daltafen.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.daltafen.config.BaseReleaseCronScheduler.matches;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

class BaseReleaseCronSchedulerTest {
    /** Sunday, 20 December 2026, 23:30. */
    private static final ZonedDateTime SUNDAY = ZonedDateTime.of(2026, 12, 20, 23, 30, 0, 0, ZoneOffset.UTC);

    @Test
    void fiveFieldSchedules() {
        assertTrue(matches(SUNDAY, "* * * * *"));
        assertTrue(matches(SUNDAY, "*/15 23 * * 0"));
        assertTrue(matches(SUNDAY, "30 23 20 12 7"));
        assertTrue(matches(SUNDAY, "0,30 22,23 * * 6,7"));
        // Minute steps of 7 give 0, 7, 14, 21, 28, 35, …, which skip 30.
        assertFalse(matches(SUNDAY, "*/7 * * * *"));
        // Steps count from the field's first value, as in cron: days 1, 20 and months 1, 4, 7, 10.
        assertTrue(matches(SUNDAY, "30 23 */19 * *"));
        assertFalse(matches(SUNDAY, "30 23 */2 * *"));
        assertFalse(matches(SUNDAY, "30 23 * */3 *"));
        assertFalse(matches(SUNDAY, "30 23 21 * *"));
        assertFalse(matches(SUNDAY, "30 23 * * 1"));
        assertFalse(matches(SUNDAY, "30 23 * *"));
        assertFalse(matches(SUNDAY, "30 23 * * sun"));
    }
}
