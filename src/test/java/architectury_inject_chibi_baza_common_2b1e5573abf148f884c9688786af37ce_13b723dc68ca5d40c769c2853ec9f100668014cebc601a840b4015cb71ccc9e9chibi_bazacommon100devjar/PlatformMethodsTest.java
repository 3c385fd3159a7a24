/*
 * Checks that the platform layer reports "fabric" as the build's current target when the tests
 * run.
 */
package architectury_inject_chibi_baza_common_2b1e5573abf148f884c9688786af37ce_13b723dc68ca5d40c769c2853ec9f100668014cebc601a840b4015cb71ccc9e9chibi_bazacommon100devjar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlatformMethodsTest {
    @Test
    void currentTargetIsFabric() {
        assertEquals("fabric", PlatformMethods.getCurrentTarget());
    }
}
