/*
 * Clan member ranks, from LEADER through MANAGER to plain MEMBER.
 */
package ru.daltafen.clan;

public enum ClanRole {
    LEADER,
    MANAGER,
    MEMBER
}
