/*
 * Keeps all clans, pending invites and join requests in one saved-data object. get always fetches
 * it through the server's method_30002 level, so every dimension shares one instance. byName is
 * the source of truth, and playerToClan is a derived player-to-clan index that each membership
 * change updates and rebuildPlayerIndex regenerates after load. Invites and requests carry
 * creation and expiry game times: accept and decline act on the newest unexpired entry, and
 * tickExpire prunes stale ones. Mutators call method_80 after changing state.
 */
package ru.daltafen.clan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;

/**
 * Хранилище кланов, ожиданий приглашений и заявок на вступление.
 * Общее для перехода измерений: полный список в overworld, доступ через {@link #get(class_3218)} из любого мира.
 */
public final class ClanSavedData extends class_18 {

    /**
     * Key under which get looks up or creates this data.
     */
    private static final String DATA_ID = "chibi_baza_clans";

    /** Тайм-аут приглашений и заявок: 3 минуты в игровых тиках (20 TPS). */
    public static final int CLAN_PENDING_TTL_TICKS = 3600;

    private final Map<String, Clan> byName = new LinkedHashMap<>();
    /**
     * Index from player UUID to clan name. It must agree with the members of byName's clans.
     * createClan and both accept paths refuse players already indexed, so a player belongs to at
     * most one clan.
     */
    private final Map<UUID, String> playerToClan = new LinkedHashMap<>();
    /**
     * The add methods replace any earlier entry for the same UUID, so each player has at most one
     * invite and one join request.
     */
    private final List<PendingInvite> invites = new ArrayList<>();
    private final List<PendingJoinRequest> joinRequests = new ArrayList<>();

    public static ClanSavedData get(class_3218 anyLevel) {
        // The lookup ignores anyLevel's own storage and uses the server's method_30002 level. load
        // restores saved state, and the no-argument constructor supplies an empty instance.
        return anyLevel.method_8503().method_30002().method_17983().method_17924(
                ClanSavedData::load,
                ClanSavedData::new,
                DATA_ID
        );
    }

    private static ClanSavedData load(class_2487 root) {
        ClanSavedData data = new ClanSavedData();
        class_2499 clans = root.method_10554("Clans", 10);
        for (int i = 0; i < clans.size(); i++) {
            Clan c = Clan.load(clans.method_10602(i));
            data.byName.put(c.name(), c);
        }
        class_2499 inv = root.method_10554("Invites", 10);
        for (int i = 0; i < inv.size(); i++) {
            class_2487 t = inv.method_10602(i);
            // Entries without Created default to 0, so any entry with a later creation time beats
            // them in the newest-first lookups.
            long created = t.method_10545("Created") ? t.method_10537("Created") : 0L;
            data.invites.add(new PendingInvite(t.method_10558("Clan"), t.method_25926("Target"), t.method_10537("Expiry"), created));
        }
        class_2499 req = root.method_10554("Requests", 10);
        for (int i = 0; i < req.size(); i++) {
            class_2487 t = req.method_10602(i);
            long created = t.method_10545("Created") ? t.method_10537("Created") : 0L;
            data.joinRequests.add(new PendingJoinRequest(t.method_10558("Clan"), t.method_25926("Player"), t.method_10537("Expiry"), created));
        }
        // The index is not saved but recomputed from clan members; a UUID listed in two clans ends
        // up mapped to the later clan.
        data.rebuildPlayerIndex();
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 root) {
        class_2499 clans = new class_2499();
        for (Clan c : byName.values()) {
            clans.add(c.save());
        }
        root.method_10566("Clans", clans);

        class_2499 inv = new class_2499();
        for (PendingInvite p : invites) {
            class_2487 t = new class_2487();
            t.method_10582("Clan", p.clanName());
            t.method_25927("Target", p.targetUuid());
            t.method_10544("Expiry", p.expiryGameTime());
            t.method_10544("Created", p.createdGameTime());
            inv.add(t);
        }
        root.method_10566("Invites", inv);

        class_2499 req = new class_2499();
        for (PendingJoinRequest p : joinRequests) {
            class_2487 t = new class_2487();
            t.method_10582("Clan", p.clanName());
            t.method_25927("Player", p.playerUuid());
            t.method_10544("Expiry", p.expiryGameTime());
            t.method_10544("Created", p.createdGameTime());
            req.add(t);
        }
        root.method_10566("Requests", req);
        return root;
    }

    public void rebuildPlayerIndex() {
        // Clearing first drops players who are no longer in any clan.
        playerToClan.clear();
        for (Clan c : byName.values()) {
            for (UUID u : c.members().keySet()) {
                playerToClan.put(u, c.name());
            }
        }
    }

    public List<Clan> allClans() {
        return List.copyOf(byName.values());
    }

    public Optional<Clan> getClan(String name) {
        return Optional.ofNullable(byName.get(name));
    }

    public Optional<Clan> getClanForPlayer(UUID playerId) {
        String n = playerToClan.get(playerId);
        // Empty when the player has no index entry and also when the indexed name has no clan.
        return n == null ? Optional.empty() : Optional.ofNullable(byName.get(n));
    }

    public String clanNameForPlayer(UUID playerId) {
        return playerToClan.get(playerId);
    }

    public boolean clanNameExists(String name) {
        return byName.containsKey(name);
    }

    public boolean createClan(String name, UUID creatorUuid) {
        // A taken name or a creator who already has a clan is rejected. New clans start PURPLE
        // with the creator as sole LEADER.
        if (byName.containsKey(name)) {
            return false;
        }
        if (playerToClan.containsKey(creatorUuid)) {
            return false;
        }
        Clan c = new Clan(name, ClanColorSetting.PURPLE, creatorUuid);
        byName.put(name, c);
        playerToClan.put(creatorUuid, name);
        method_80();
        return true;
    }

    public void removeClan(String name) {
        Clan c = byName.remove(name);
        if (c != null) {
            // Unindexes every member and drops invites and requests naming this clan, so nothing
            // later resolves to the removed name; an unknown name does nothing.
            for (UUID u : c.members().keySet()) {
                playerToClan.remove(u);
            }
            invites.removeIf(i -> i.clanName().equals(name));
            joinRequests.removeIf(r -> r.clanName().equals(name));
            method_80();
        }
    }

    private void onMemberAdded(UUID uuid, String clanName) {
        playerToClan.put(uuid, clanName);
        method_80();
    }

    private void onMemberRemoved(UUID uuid) {
        playerToClan.remove(uuid);
        method_80();
    }

    /**
     * Лидер покидает клан: удаляется из участников; клан удаляется, если никого не осталось,
     * иначе лидерство переходит к преемнику.
     */
    public void handleLeaderLeaving(Clan clan, UUID leaderUuid) {
        // The leader is removed before the count is checked, so a clan whose only member was the
        // leader is deleted.
        clan.removeMember(leaderUuid);
        onMemberRemoved(leaderUuid);

        if (clan.memberCount() == 0) {
            removeClan(clan.name());
            return;
        }

        UUID successor = clan.pickSuccessorLeader();
        // The successor is the lowest-UUID MANAGER, or else the lowest-UUID MEMBER; with neither
        // left, nobody is promoted.
        if (successor != null) {
            clan.setRole(successor, ClanRole.LEADER);
        }
        method_80();
    }

    public boolean leaveClan(UUID playerId) {
        Optional<Clan> clanOpt = getClanForPlayer(playerId);
        if (clanOpt.isEmpty()) {
            return false;
        }
        Clan clan = clanOpt.get();
        ClanRole role = clan.getRole(playerId);
        // Leaders go through handleLeaderLeaving so the remaining members get a new leader.
        if (role == ClanRole.LEADER) {
            handleLeaderLeaving(clan, playerId);
            return true;
        }
        clan.removeMember(playerId);
        onMemberRemoved(playerId);
        if (clan.memberCount() == 0) {
            removeClan(clan.name());
        }
        method_80();
        return true;
    }

    /**
     * Кикнуть участника: лидера кикнуть нельзя, менеджер не может кикнуть менеджера, себя кикнуть нельзя.
     */
    public boolean kickMember(Clan clan, UUID targetUuid, UUID kickerUuid, ClanRole kickerRole) {
        // Checks run in order: the target must be a member, not the leader, not a manager when the
        // kicker is a manager, and not the kicker. kickerRole is taken from the caller, and only
        // the value MANAGER changes the outcome.
        if (!clan.contains(targetUuid)) {
            return false;
        }
        ClanRole targetRole = clan.getRole(targetUuid);
        if (targetRole == ClanRole.LEADER) {
            return false;
        }
        if (kickerRole == ClanRole.MANAGER && targetRole == ClanRole.MANAGER) {
            return false;
        }
        if (targetUuid.equals(kickerUuid)) {
            return false;
        }
        clan.removeMember(targetUuid);
        onMemberRemoved(targetUuid);
        if (clan.memberCount() == 0) {
            removeClan(clan.name());
        }
        method_80();
        return true;
    }

    public void transferLeadership(Clan clan, UUID oldLeader, UUID newLeader) {
        // Both must be members. Demotion runs before promotion, so passing the same UUID twice
        // leaves that player LEADER.
        if (!clan.contains(newLeader) || !clan.contains(oldLeader)) {
            return;
        }
        clan.setRole(oldLeader, ClanRole.MEMBER);
        clan.setRole(newLeader, ClanRole.LEADER);
        method_80();
    }

    public boolean addManager(Clan clan, UUID targetUuid) {
        // Only a plain MEMBER can be promoted; LEADER and existing managers return false.
        if (!clan.contains(targetUuid) || clan.getRole(targetUuid) != ClanRole.MEMBER) {
            return false;
        }
        clan.setRole(targetUuid, ClanRole.MANAGER);
        method_80();
        return true;
    }

    public boolean removeManager(Clan clan, UUID targetUuid) {
        // Only a MANAGER is demoted back to MEMBER.
        if (!clan.contains(targetUuid) || clan.getRole(targetUuid) != ClanRole.MANAGER) {
            return false;
        }
        clan.setRole(targetUuid, ClanRole.MEMBER);
        method_80();
        return true;
    }

    public void tickExpire(long gameTime) {
        // An entry expires once game time reaches its expiry, matching the <= test in the latest*
        // lookups. For example, an invite created at 1000 has expiry 4600 and is removed when
        // gameTime is 4600. method_80 runs only if something was removed.
        boolean changed = false;
        Iterator<PendingInvite> it = invites.iterator();
        while (it.hasNext()) {
            if (it.next().expiryGameTime() <= gameTime) {
                it.remove();
                changed = true;
            }
        }
        Iterator<PendingJoinRequest> it2 = joinRequests.iterator();
        while (it2.hasNext()) {
            if (it2.next().expiryGameTime() <= gameTime) {
                it2.remove();
                changed = true;
            }
        }
        if (changed) {
            method_80();
        }
    }

    public record PendingInvite(String clanName, UUID targetUuid, long expiryGameTime, long createdGameTime) {
    }

    public record PendingJoinRequest(String clanName, UUID playerUuid, long expiryGameTime, long createdGameTime) {
    }

    /** Самое свежее действующее приглашение для игрока. */
    public Optional<PendingInvite> latestInviteForTarget(UUID targetUuid, long gameTime) {
        PendingInvite best = null;
        for (PendingInvite p : invites) {
            // Because the comparison is strict, a tie on createdGameTime keeps the entry listed
            // earlier.
            if (!p.targetUuid().equals(targetUuid) || p.expiryGameTime() <= gameTime) {
                continue;
            }
            if (best == null || p.createdGameTime() > best.createdGameTime()) {
                best = p;
            }
        }
        return Optional.ofNullable(best);
    }

    /** Самая свежая действующая заявка на вступление в клан. */
    public Optional<PendingJoinRequest> latestJoinRequestToClan(String clanName, long gameTime) {
        PendingJoinRequest best = null;
        for (PendingJoinRequest r : joinRequests) {
            // Many players can apply to one clan; the newest unexpired application is chosen.
            if (!r.clanName().equals(clanName) || r.expiryGameTime() <= gameTime) {
                continue;
            }
            if (best == null || r.createdGameTime() > best.createdGameTime()) {
                best = r;
            }
        }
        return Optional.ofNullable(best);
    }

    public void addInvite(String clanName, UUID targetUuid, long gameTime) {
        // Any earlier invite to this target from any clan is dropped first; the new one expires at
        // gameTime + 3600.
        invites.removeIf(p -> p.targetUuid().equals(targetUuid));
        invites.add(new PendingInvite(clanName, targetUuid, gameTime + CLAN_PENDING_TTL_TICKS, gameTime));
        method_80();
    }

    public void addJoinRequest(String clanName, UUID playerUuid, long gameTime) {
        // An applicant's earlier request to any clan is replaced, so a new request withdraws the
        // previous one.
        joinRequests.removeIf(p -> p.playerUuid().equals(playerUuid));
        joinRequests.add(new PendingJoinRequest(clanName, playerUuid, gameTime + CLAN_PENDING_TTL_TICKS, gameTime));
        method_80();
    }

    /** Имя клана, в который вошёл; пусто если не удалось. */
    public Optional<String> acceptLatestInvite(UUID targetUuid, long gameTime) {
        Optional<PendingInvite> inv = latestInviteForTarget(targetUuid, gameTime);
        if (inv.isEmpty()) {
            return Optional.empty();
        }
        String clanName = inv.get().clanName();
        if (!acceptInviteInternal(inv.get())) {
            return Optional.empty();
        }
        return Optional.of(clanName);
    }

    private boolean acceptInviteInternal(PendingInvite inv) {
        String clanName = inv.clanName();
        UUID playerUuid = inv.targetUuid();
        Clan c = byName.get(clanName);
        // Fails if the clan no longer exists, the player already has a clan, or the clan is full;
        // the invite then stays listed. On success all invites and requests for the player are
        // cleared.
        if (c == null || playerToClan.containsKey(playerUuid)) {
            return false;
        }
        if (c.memberCount() >= Clan.MAX_MEMBERS) {
            return false;
        }
        invites.removeIf(p -> p.targetUuid().equals(playerUuid));
        joinRequests.removeIf(p -> p.playerUuid().equals(playerUuid));
        c.addMember(playerUuid, ClanRole.MEMBER);
        onMemberAdded(playerUuid, clanName);
        method_80();
        return true;
    }

    public boolean declineLatestInvite(UUID targetUuid, long gameTime) {
        Optional<PendingInvite> inv = latestInviteForTarget(targetUuid, gameTime);
        if (inv.isEmpty()) {
            return false;
        }
        // Removes only records equal to the chosen invite.
        invites.removeIf(p -> p.equals(inv.get()));
        method_80();
        return true;
    }

    public Optional<UUID> acceptLatestJoinRequest(String clanName, long gameTime) {
        Optional<PendingJoinRequest> rq = latestJoinRequestToClan(clanName, gameTime);
        if (rq.isEmpty()) {
            return Optional.empty();
        }
        UUID applicant = rq.get().playerUuid();
        if (!completeJoinFromRequest(rq.get())) {
            return Optional.empty();
        }
        return Optional.of(applicant);
    }

    private boolean completeJoinFromRequest(PendingJoinRequest rq) {
        String clanName = rq.clanName();
        UUID playerUuid = rq.playerUuid();
        Clan c = byName.get(clanName);
        // Same preconditions as acceptInviteInternal; on failure the request stays listed.
        if (c == null || playerToClan.containsKey(playerUuid)) {
            return false;
        }
        if (c.memberCount() >= Clan.MAX_MEMBERS) {
            return false;
        }
        joinRequests.removeIf(p -> p.clanName().equals(clanName) && p.playerUuid().equals(playerUuid));
        joinRequests.removeIf(p -> p.playerUuid().equals(playerUuid));
        invites.removeIf(p -> p.targetUuid().equals(playerUuid));
        c.addMember(playerUuid, ClanRole.MEMBER);
        onMemberAdded(playerUuid, clanName);
        method_80();
        return true;
    }

    public Optional<UUID> declineLatestJoinRequest(String clanName, long gameTime) {
        Optional<PendingJoinRequest> rq = latestJoinRequestToClan(clanName, gameTime);
        if (rq.isEmpty()) {
            return Optional.empty();
        }
        UUID applicant = rq.get().playerUuid();
        // Removes only the chosen request; other applicants to the clan keep theirs.
        joinRequests.removeIf(p -> p.equals(rq.get()));
        method_80();
        return Optional.of(applicant);
    }

    public boolean renameClan(Clan oldClan, String newName) {
        // Renaming to the current name succeeds without changes, and a name held by another clan
        // fails.
        if (oldClan.name().equals(newName)) {
            return true;
        }
        if (byName.containsKey(newName)) {
            return false;
        }
        // Since name is final, the clan is replaced by a withName copy. A Clan reference the
        // caller still holds keeps the old name and is no longer in byName.
        byName.remove(oldClan.name());
        Clan renamed = oldClan.withName(newName);
        byName.put(newName, renamed);
        for (UUID u : renamed.members().keySet()) {
            playerToClan.put(u, newName);
        }
        // Invites and requests naming the old clan are rewritten with the new name, keeping their
        // times and list positions.
        for (int i = 0; i < invites.size(); i++) {
            PendingInvite p = invites.get(i);
            if (p.clanName().equals(oldClan.name())) {
                invites.set(i, new PendingInvite(newName, p.targetUuid(), p.expiryGameTime(), p.createdGameTime()));
            }
        }
        for (int i = 0; i < joinRequests.size(); i++) {
            PendingJoinRequest p = joinRequests.get(i);
            if (p.clanName().equals(oldClan.name())) {
                joinRequests.set(i, new PendingJoinRequest(newName, p.playerUuid(), p.expiryGameTime(), p.createdGameTime()));
            }
        }
        method_80();
        return true;
    }
}
