package ru.daltafen.client;

/**
 * Правила показа ника над головой других игроков.
 */
public final class PlayerNametagRules {

    /** Радиус «рядом» с локальным игроком (блоки). */
    public static final int NEAR_DISTANCE_BLOCKS = 4;

    private PlayerNametagRules() {
    }

    /**
     * Squared radius, for comparing with squared distances without a square root: 4 blocks gives
     * 16.0.
     */
    public static double nearDistanceSq() {
        return (double) NEAR_DISTANCE_BLOCKS * NEAR_DISTANCE_BLOCKS;
    }
}
