/*
 * Registers the /clan command tree and implements each subcommand against the per-world
 * ClanSavedData store, which holds clans, invites and join requests. Each executing handler
 * resolves the acting player with requirePlayer and loads that player's world data through data.
 * It then checks clan membership and role, changes the saved data, and pushes the new clan state
 * to affected clients through BazaNetworking before replying. Suggestion providers read the same
 * data so that they offer names the matching handler is built to accept. Invites and join requests
 * carry the gt value from method_8510, and accept and decline pass the current gt back to
 * ClanSavedData. Handlers return 1 on success and 0 after sending an error reply.
 */
package ru.daltafen.clan;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

import ru.daltafen.baza.BazaNetworking;
import ru.daltafen.baza.BazaSavedData;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class ClanCommands {
	private ClanCommands() {}

	/** Команды, подставляемые в строку чата по нажатию на ссылку. */
	private static final String CMD_ACCEPT = "/clan accept";
	private static final String CMD_DECLINE = "/clan decline";

	/**
	 * The visible text and the click payload are the same string, so the link always shows exactly
	 * what a click of kind field_11745 puts into the chat line; the styling is field_1060 plus
	 * method_30938(true).
	 */
	private static class_5250 clickableSuggestCommand(String command) {
		return class_2561.method_43470(command).method_27696(
				class_2583.field_24360.method_10958(new class_2558(class_2558.class_2559.field_11745, command))
						.method_10977(class_124.field_1060)
						.method_30938(true));
	}

	/** Одна строка в чате: нажмите <accept> или <decline>. */
	private static class_5250 clanAcceptDeclineLinks() {
		// Starts from an empty component and appends the accept link, the " или " ("or") separator
		// and the decline link in that order, so callers can append the whole line after their own
		// message text.
		return class_2561.method_43473()
				.method_10852(clickableSuggestCommand(CMD_ACCEPT))
				.method_10852(class_2561.method_43470(" или ").method_27692(class_124.field_1080))
				.method_10852(clickableSuggestCommand(CMD_DECLINE));
	}

	/**
	 * Nothing exists under /clan until this is called, because the tree is added only from inside
	 * the CommandRegistrationEvent listener. No requires clause is attached, so any source can
	 * reach any branch, and permissions are checked inside each handler by clan role. Arguments
	 * parsed with word() take a single token, so clan names and nicks cannot contain spaces; only
	 * msg uses greedyString, which takes the rest of the line.
	 */
	public static void register() {
		CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) ->
				dispatcher.register(class_2170.method_9247("clan")
						.then(class_2170.method_9247("help").executes(ctx -> help(ctx.getSource())))
						.then(class_2170.method_9247("create")
								.then(class_2170.method_9244("name", StringArgumentType.word())
										.executes(ctx -> create(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
						.then(class_2170.method_9247("invite")
										.then(class_2170.method_9244("nick", StringArgumentType.word())
												.suggests(ClanCommands::suggestInvitablePlayers)
												.executes(ctx -> invite(ctx.getSource(), StringArgumentType.getString(ctx, "nick")))))
						.then(class_2170.method_9247("join")
										.then(class_2170.method_9244("clan", StringArgumentType.word())
												.suggests(ClanCommands::suggestClanNamesForJoin)
												.executes(ctx -> join(ctx.getSource(), StringArgumentType.getString(ctx, "clan")))))
						.then(class_2170.method_9247("accept").executes(ctx -> accept(ctx.getSource())))
						.then(class_2170.method_9247("decline").executes(ctx -> decline(ctx.getSource())))
						.then(class_2170.method_9247("info").executes(ctx -> info(ctx.getSource())))
						.then(class_2170.method_9247("modify")
								.then(class_2170.method_9247("color")
										.then(class_2170.method_9244("color", StringArgumentType.word())
												.suggests(ClanCommands::suggestClanColors)
												.executes(ctx -> modifyColor(ctx.getSource(), StringArgumentType.getString(ctx, "color")))))
								.then(class_2170.method_9247("name")
										.then(class_2170.method_9244("newName", StringArgumentType.word())
												.executes(ctx -> modifyName(ctx.getSource(), StringArgumentType.getString(ctx, "newName"))))))
						.then(class_2170.method_9247("leader")
										.then(class_2170.method_9244("nick", StringArgumentType.word())
												.suggests(ClanCommands::suggestClanMembersExceptLeader)
												.executes(ctx -> leader(ctx.getSource(), StringArgumentType.getString(ctx, "nick")))))
						.then(class_2170.method_9247("manager")
								.then(class_2170.method_9247("add")
										.then(class_2170.method_9244("nick", StringArgumentType.word())
												.suggests(ClanCommands::suggestClanMembersForManagerAdd)
												.executes(ctx -> managerAdd(ctx.getSource(), StringArgumentType.getString(ctx, "nick")))))
								.then(class_2170.method_9247("remove")
										.then(class_2170.method_9244("nick", StringArgumentType.word())
												.suggests(ClanCommands::suggestClanManagersForRemove)
												.executes(ctx -> managerRemove(ctx.getSource(), StringArgumentType.getString(ctx, "nick"))))))
						.then(class_2170.method_9247("kick")
										.then(class_2170.method_9244("nick", StringArgumentType.word())
												.suggests(ClanCommands::suggestClanMembersForKick)
												.executes(ctx -> kick(ctx.getSource(), StringArgumentType.getString(ctx, "nick")))))
						.then(class_2170.method_9247("leave").executes(ctx -> leave(ctx.getSource())))
						.then(class_2170.method_9247("msg")
								.then(class_2170.method_9244("text", StringArgumentType.greedyString())
										.executes(ctx -> msg(ctx.getSource(), StringArgumentType.getString(ctx, "text")))))));
	}

	/**
	 * Sends a fixed multi-line text that uses § formatting codes, and always returns 1 regardless
	 * of the caller.
	 */
	private static int help(class_2168 source) {
		source.method_9226(() -> class_2561.method_43470(
						"§e/clan create §7— §fсоздать клан\n" +
						"§e/clan invite <ник>\n" +
						"§e/clan join <клан>\n" +
						"§e/clan accept §7— заявка в клан (лидер/зам) или приглашение (игрок)\n" +
						"§e/clan decline §7— то же\n" +
						"§e/clan info\n" +
						"§e/clan modify color <цвет>\n" +
						"§e/clan modify name <имя>\n" +
						"§e/clan leader <ник>\n" +
						"§e/clan manager add|remove <ник>\n" +
						"§e/clan kick <ник>\n" +
						"§e/clan leave\n" +
						"§e/clan msg <текст>"),
				false);
		return 1;
	}

	/**
	 * Returns the source entity when it is a class_3222; otherwise sends the "players only" error
	 * and returns null. Every caller must return 0 on null before it touches the player.
	 */
	private static class_3222 requirePlayer(class_2168 source) {
		if (source.method_9228() instanceof class_3222 p) return p;
		source.method_9213(class_2561.method_43470("Только для игрока."));
		return null;
	}

	/**
	 * Looks the store up through the player's current world (method_51469), so handlers called by
	 * players in different worlds may see different ClanSavedData instances.
	 */
	private static ClanSavedData data(class_3222 p) {
		return ClanSavedData.get(p.method_51469());
	}

	/**
	 * Starts from the source's name list (method_9262) and keeps names that are not the caller's
	 * own (compared ignoring case), that resolve to an online player by name, and whose player has
	 * no clan according to clanNameForPlayer. Example: with names [Bob, alice, Me], the caller Me
	 * and Bob already in a clan, the result is [alice].
	 */
	private static CompletableFuture<Suggestions> suggestInvitablePlayers(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
		class_2168 source = ctx.getSource();
		// Non-player sources, or a player without a server handle, get an empty suggestion list
		// instead of an error.
		if (!(source.method_9228() instanceof class_3222 p) || p.method_5682() == null) return builder.buildFuture();
		ClanSavedData d = data(p);
		String self = p.method_7334().getName();
		List<String> names = new ArrayList<>();
		for (String name : source.method_9262()) {
			if (name.equalsIgnoreCase(self)) continue;
			class_3222 online = p.method_5682().method_3760().method_14566(name);
			if (online == null) continue;
			if (d.clanNameForPlayer(online.method_5667()) != null) continue;
			names.add(name);
		}
		// The sort key is the lowercased name, so "alice" comes before "Bob", although plain
		// String order would put the uppercase B first. method_9265 then keeps only the entries
		// that match what has been typed.
		names.sort(Comparator.comparing(String::toLowerCase));
		return class_2172.method_9265(names, builder);
	}

	/**
	 * A player who already belongs to a clan gets no suggestions, matching the "already in a clan"
	 * rejection in join. Non-player sources still get clan names through clanDataForSuggestions.
	 */
	private static CompletableFuture<Suggestions> suggestClanNamesForJoin(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
		class_2168 source = ctx.getSource();
		ClanSavedData d = clanDataForSuggestions(source);
		if (d == null) return builder.buildFuture();
		if (source.method_9228() instanceof class_3222 p && d.clanNameForPlayer(p.method_5667()) != null) {
			return builder.buildFuture();
		}
		List<String> names = new ArrayList<>();
		for (Clan c : d.allClans()) {
			// Hides full clans using the same memberCount >= MAX_MEMBERS test that join and invite
			// reject with "clan is full".
			if (c.memberCount() >= Clan.MAX_MEMBERS) continue;
			names.add(c.name());
		}
		names.sort(Comparator.comparing(String::toLowerCase));
		return class_2172.method_9265(names, builder);
	}

	/** Для игрока — данные его мира; иначе — данные серверного мира источника команды, если он есть. */
	private static ClanSavedData clanDataForSuggestions(class_2168 source) {
		if (source.method_9228() instanceof class_3222 p) {
			return data(p);
		}
		if (source.method_9225() instanceof class_3218) {
			return ClanSavedData.get(source.method_9225());
		}
		return null;
	}

	/**
	 * Only a leader sees suggestions, matching the leader-only check in leader. Members are
	 * resolved by UUID through method_14602, so offline members never appear, which fits leader's
	 * requirement that the target be online.
	 */
	private static CompletableFuture<Suggestions> suggestClanMembersExceptLeader(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
		class_2168 source = ctx.getSource();
		if (!(source.method_9228() instanceof class_3222 p) || p.method_5682() == null) return builder.buildFuture();
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null || clan.getRole(p.method_5667()) != ClanRole.LEADER) return builder.buildFuture();
		List<String> names = new ArrayList<>();
		for (UUID memberId : clan.members().keySet()) {
			if (clan.getRole(memberId) == ClanRole.LEADER) continue;
			class_3222 online = p.method_5682().method_3760().method_14602(memberId);
			if (online != null) names.add(online.method_7334().getName());
		}
		names.sort(Comparator.comparing(String::toLowerCase));
		return class_2172.method_9265(names, builder);
	}

	/** Для {@code /clan manager add} — только участники, не лидер и не уже замы. */
	private static CompletableFuture<Suggestions> suggestClanMembersForManagerAdd(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
		class_2168 source = ctx.getSource();
		if (!(source.method_9228() instanceof class_3222 p) || p.method_5682() == null) return builder.buildFuture();
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null || clan.getRole(p.method_5667()) != ClanRole.LEADER) return builder.buildFuture();
		List<String> names = new ArrayList<>();
		for (UUID memberId : clan.members().keySet()) {
			// Keeping exactly MEMBER excludes both the leader and existing managers. These are the
			// entries that addManager refuses, according to managerAdd's error text "only a member
			// can be appointed".
			if (clan.getRole(memberId) != ClanRole.MEMBER) continue;
			class_3222 online = p.method_5682().method_3760().method_14602(memberId);
			if (online != null) names.add(online.method_7334().getName());
		}
		names.sort(Comparator.comparing(String::toLowerCase));
		return class_2172.method_9265(names, builder);
	}

	/** Для {@code /clan manager remove} — только активные заместители. */
	private static CompletableFuture<Suggestions> suggestClanManagersForRemove(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
		class_2168 source = ctx.getSource();
		if (!(source.method_9228() instanceof class_3222 p) || p.method_5682() == null) return builder.buildFuture();
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		// Gated on LEADER like managerRemove, so a manager gets an empty list.
		if (clan == null || clan.getRole(p.method_5667()) != ClanRole.LEADER) return builder.buildFuture();
		List<String> names = new ArrayList<>();
		for (UUID memberId : clan.members().keySet()) {
			if (clan.getRole(memberId) != ClanRole.MANAGER) continue;
			class_3222 online = p.method_5682().method_3760().method_14602(memberId);
			if (online != null) names.add(online.method_7334().getName());
		}
		names.sort(Comparator.comparing(String::toLowerCase));
		return class_2172.method_9265(names, builder);
	}

	/** Лидер — любого, кроме лидера; зам — только рядовых; рядовой — никого. Себя не предлагаем. */
	private static CompletableFuture<Suggestions> suggestClanMembersForKick(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
		class_2168 source = ctx.getSource();
		if (!(source.method_9228() instanceof class_3222 p) || p.method_5682() == null) return builder.buildFuture();
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null) return builder.buildFuture();
		ClanRole kr = clan.getRole(p.method_5667());
		// kr is the caller's role. Plain members stop here, as kick also rejects them before any
		// lookup.
		if (kr == ClanRole.MEMBER) return builder.buildFuture();
		List<String> names = new ArrayList<>();
		for (UUID memberId : clan.members().keySet()) {
			if (memberId.equals(p.method_5667())) continue;
			ClanRole targetRole = clan.getRole(memberId);
			if (targetRole == ClanRole.LEADER) continue;
			// A manager cannot target another manager, and the leader was skipped just above, so a
			// manager is offered only MEMBER entries. Example: with leader L, managers M1 and M2
			// and member U, M1 is offered [U] while L is offered [M1, M2, U].
			if (kr == ClanRole.MANAGER && targetRole == ClanRole.MANAGER) continue;
			class_3222 online = p.method_5682().method_3760().method_14602(memberId);
			if (online != null) names.add(online.method_7334().getName());
		}
		names.sort(Comparator.comparing(String::toLowerCase));
		return class_2172.method_9265(names, builder);
	}

	/**
	 * Lists each ClanColorSetting id in enum declaration order, without sorting. Nothing here
	 * depends on the source, so console sources get suggestions too.
	 */
	private static CompletableFuture<Suggestions> suggestClanColors(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
		List<String> colors = new ArrayList<>();
		for (ClanColorSetting color : ClanColorSetting.values()) colors.add(color.id());
		return class_2172.method_9265(colors, builder);
	}

	/**
	 * Rejects a caller who is already in a clan before calling createClan. A false result from
	 * createClan, whether from a name clash or any other failure, is reported with one shared
	 * message. On success only the creator is synced, through syncMyClanToPlayer.
	 */
	private static int create(class_2168 source, String name) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		if (d.clanNameForPlayer(p.method_5667()) != null) {
			source.method_9213(class_2561.method_43470("Вы уже в клане."));
			return 0;
		}
		if (!d.createClan(name, p.method_5667())) {
			source.method_9213(class_2561.method_43470("Клан с таким именем уже есть или ошибка."));
			return 0;
		}
		BazaNetworking.syncMyClanToPlayer(p);
		source.method_9226(() -> class_2561.method_43470("Клан «" + name + "» создан. Вы — глава."), true);
		return 1;
	}

	/**
	 * The caller must be a leader or manager. The target must be found online by exact name, must
	 * have no clan, and the clan must be below MAX_MEMBERS when the invite is made.
	 */
	private static int invite(class_2168 source, String nick) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null) {
			source.method_9213(class_2561.method_43470("Вы не в клане."));
			return 0;
		}
		ClanRole role = clan.getRole(p.method_5667());
		if (role != ClanRole.LEADER && role != ClanRole.MANAGER) {
			source.method_9213(class_2561.method_43470("Недостаточно прав."));
			return 0;
		}
		class_3222 target = p.method_5682().method_3760().method_14566(nick);
		if (target == null) {
			source.method_9213(class_2561.method_43470("Игрок не в сети."));
			return 0;
		}
		if (d.clanNameForPlayer(target.method_5667()) != null) {
			source.method_9213(class_2561.method_43470("Игрок уже в клане."));
			return 0;
		}
		if (clan.memberCount() >= Clan.MAX_MEMBERS) {
			source.method_9213(class_2561.method_43470("Клан переполнен."));
			return 0;
		}
		// The gt read from the inviter's world is stored with the invite; accept and decline later
		// hand their own current gt to ClanSavedData so it can compare the two.
		long gt = p.method_51469().method_8510();
		d.addInvite(clan.name(), target.method_5667(), gt);
		// The target receives the invite text followed by the clickable accept/decline line. The
		// inviter gets only the confirmation reply.
		class_5250 inviteMsg = class_2561.method_43470("Приглашение в клан «" + clan.name() + "» от «"
				+ p.method_7334().getName() + "». ")
				.method_10852(clanAcceptDeclineLinks());
		target.method_43496(inviteMsg);
		source.method_9226(() -> class_2561.method_43470("Приглашение отправлено."), true);
		return 1;
	}

	/**
	 * Files a join request instead of joining directly. The caller must have no clan, the named
	 * clan must exist and must not be full; the request is then stored with the current gt and
	 * online leaders and managers are notified.
	 */
	private static int join(class_2168 source, String clanName) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		if (d.clanNameForPlayer(p.method_5667()) != null) {
			source.method_9213(class_2561.method_43470("Вы уже в клане."));
			return 0;
		}
		Optional<Clan> oc = d.getClan(clanName);
		if (oc.isEmpty()) {
			source.method_9213(class_2561.method_43470("Клан не найден."));
			return 0;
		}
		if (oc.get().memberCount() >= Clan.MAX_MEMBERS) {
			source.method_9213(class_2561.method_43470("Клан переполнен."));
			return 0;
		}
		long gt = p.method_51469().method_8510();
		d.addJoinRequest(clanName, p.method_5667(), gt);
		notifyModeratorsJoinRequest(p, oc.get());
		source.method_9226(() -> class_2561.method_43470("Заявка отправлена в «" + clanName + "»."), true);
		return 1;
	}

	/** Всем онлайн лидерам и заместителям — уведомление о заявке в клан. */
	private static void notifyModeratorsJoinRequest(class_3222 applicant, Clan clan) {
		// Without a server handle no one can be looked up, so no one is notified. The request that
		// join already stored still stands.
		if (applicant.method_5682() == null) return;
		String applicantName = applicant.method_7334().getName();
		for (UUID memberId : clan.members().keySet()) {
			ClanRole r = clan.getRole(memberId);
			if (r != ClanRole.LEADER && r != ClanRole.MANAGER) continue;
			class_3222 mod = applicant.method_5682().method_3760().method_14602(memberId);
			if (mod == null) continue;
			// Each online leader or manager receives their own message with the accept/decline
			// links. Offline moderators get no message, but the stored request is still there when
			// they later run accept.
			class_5250 joinNotify = class_2561.method_43470("Заявка в клан «" + clan.name() + "» от «" + applicantName + "». ")
					.method_10852(clanAcceptDeclineLinks());
			mod.method_43496(joinNotify);
		}
	}

	/**
	 * One command serves both directions. A leader or manager whose clan has a pending join
	 * request accepts that request. Any other caller, and a moderator with nothing pending, falls
	 * through to accepting an invite addressed to the caller.
	 */
	private static int accept(class_2168 source) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		long gt = p.method_51469().method_8510();
		Clan myClan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (myClan != null) {
			ClanRole role = myClan.getRole(p.method_5667());
			if (role == ClanRole.LEADER || role == ClanRole.MANAGER) {
				// The presence check runs first so that a moderator with no pending request
				// reaches the invite path below instead of hitting the acceptance failure.
				if (d.latestJoinRequestToClan(myClan.name(), gt).isPresent()) {
					Optional<UUID> applicantId = d.acceptLatestJoinRequest(myClan.name(), gt);
					if (applicantId.isEmpty()) {
						// An empty result after a request was found is reported as a full clan or
						// an invalid request, as the message says.
						source.method_9213(class_2561.method_43470("Не удалось принять заявку (клан полон или заявка недействительна)."));
						return 0;
					}
					// The clan is fetched again after acceptLatestJoinRequest so that the member
					// sync uses the clan as it is stored now.
					Clan clanRefreshed = d.getClan(myClan.name()).orElse(null);
					class_3222 applicant = p.method_5682().method_3760().method_14602(applicantId.get());
					// An offline applicant gets no message or personal sync here, but
					// syncMyClanToAllMembers still runs for the clan.
					if (applicant != null) {
						applicant.method_43496(class_2561.method_43470("Вас приняли в клан «" + myClan.name() + "»."));
						BazaNetworking.syncMyClanToPlayer(applicant);
					}
					if (clanRefreshed != null && p.method_5682() != null) {
						BazaNetworking.syncMyClanToAllMembers(p.method_5682(), clanRefreshed);
					}
					source.method_9226(() -> class_2561.method_43470("Заявка принята."), true);
					return 1;
				}
			}
		}
		// acceptLatestInvite returns the joined clan's name, or empty. The empty case gets one
		// message covering both "no requests" and "no invites".
		Optional<String> joinedClan = d.acceptLatestInvite(p.method_5667(), gt);
		if (joinedClan.isEmpty()) {
			source.method_9213(class_2561.method_43470("Нет активных заявок или приглашений."));
			return 0;
		}
		String cn = joinedClan.get();
		// The joiner is synced first; then the clan is reloaded by the returned name and all of
		// its members are synced.
		BazaNetworking.syncMyClanToPlayer(p);
		Clan clanAfterInvite = d.getClan(cn).orElse(null);
		if (clanAfterInvite != null && p.method_5682() != null) {
			BazaNetworking.syncMyClanToAllMembers(p.method_5682(), clanAfterInvite);
		}
		source.method_9226(() -> class_2561.method_43470("Вы вступили в клан «" + cn + "»."), true);
		return 1;
	}

	/**
	 * Uses the same priority as accept: a moderator with a pending request declines it. Unlike
	 * accept, an empty result from declineLatestJoinRequest does not end the command; it falls
	 * through to declining the caller's own invite.
	 */
	private static int decline(class_2168 source) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		long gt = p.method_51469().method_8510();
		Clan myClan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (myClan != null) {
			ClanRole role = myClan.getRole(p.method_5667());
			if ((role == ClanRole.LEADER || role == ClanRole.MANAGER)
					&& d.latestJoinRequestToClan(myClan.name(), gt).isPresent()) {
				Optional<UUID> declinedId = d.declineLatestJoinRequest(myClan.name(), gt);
				if (declinedId.isPresent()) {
					// Only the applicant is told about a declined request. Declining an invite
					// sends no notice to anyone but the caller.
					class_3222 applicant = p.method_5682().method_3760().method_14602(declinedId.get());
					if (applicant != null) {
						applicant.method_43496(class_2561.method_43470("Заявка в клан «" + myClan.name() + "» отклонена."));
					}
					source.method_9226(() -> class_2561.method_43470("Заявка отклонена."), false);
					return 1;
				}
			}
		}
		if (d.declineLatestInvite(p.method_5667(), gt)) {
			source.method_9226(() -> class_2561.method_43470("Приглашение отклонено."), false);
			return 1;
		}
		source.method_9213(class_2561.method_43470("Нет активных заявок или приглашений."));
		return 0;
	}

	/**
	 * Builds one component: a header with the clan name in the clan's color, then one line per
	 * members() entry giving the name and a role tag colored by roleInfoFormatting. Lines appear
	 * in the map's iteration order.
	 */
	private static int info(class_2168 source) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		Clan clan = data(p).getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null) {
			source.method_9213(class_2561.method_43470("Вы не в клане."));
			return 0;
		}
		class_5250 msg = class_2561.method_43473()
				.method_10852(class_2561.method_43470("Участники «").method_27692(class_124.field_1065))
				.method_10852(class_2561.method_43470(clan.name()).method_27692(clan.color().chatFormatting()))
				.method_10852(class_2561.method_43470("»:\n").method_27692(class_124.field_1065));
		for (var e : clan.members().entrySet()) {
			// memberDisplayName is used so that offline members still get a readable name where
			// one can be found.
			String n = memberDisplayName(p.method_5682(), e.getKey());
			ClanRole role = e.getValue();
			msg.method_10852(class_2561.method_43470("- ").method_27692(class_124.field_1080))
					.method_10852(class_2561.method_43470(n).method_27692(class_124.field_1068))
					.method_10852(class_2561.method_43470(" [" + roleRu(role) + "]").method_27692(roleInfoFormatting(role)))
					.method_10852(class_2561.method_43470("\n"));
		}
		source.method_9226(() -> msg, false);
		return 1;
	}

	/**
	 * An exhaustive switch over ClanRole with no default, so adding an enum constant breaks
	 * compilation here and in roleRu until the new constant is handled.
	 */
	private static class_124 roleInfoFormatting(ClanRole role) {
		return switch (role) {
			case LEADER -> class_124.field_1065;
			case MANAGER -> class_124.field_1060;
			case MEMBER -> class_124.field_1080;
		};
	}

	/**
	 * Tries three sources in order: the online player list by UUID, then the server's profile
	 * cache (method_3793, method_14512), skipping null or blank names, and finally the UUID's
	 * string form, so that a member with no known name still gets a line.
	 */
	private static String memberDisplayName(MinecraftServer server, UUID memberId) {
		class_3222 online = server.method_3760().method_14602(memberId);
		if (online != null) {
			return online.method_7334().getName();
		}
		class_3312 cache = server.method_3793();
		if (cache != null) {
			var profile = cache.method_14512(memberId);
			if (profile.isPresent()) {
				String name = profile.get().getName();
				if (name != null && !name.isBlank()) {
					return name;
				}
			}
		}
		return memberId.toString();
	}

	/**
	 * Russian role labels shown by info: head, deputy and member.
	 */
	private static String roleRu(ClanRole r) {
		return switch (r) {
			case LEADER -> "глава";
			case MANAGER -> "заместитель";
			case MEMBER -> "участник";
		};
	}

	/**
	 * Leaders and managers may change the color. The value returned by fromString is applied to
	 * the Clan object directly, and method_80 is then called on the saved data. Other handlers
	 * change state only through ClanSavedData methods.
	 */
	private static int modifyColor(class_2168 source, String color) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null) {
			source.method_9213(class_2561.method_43470("Вы не в клане."));
			return 0;
		}
		ClanRole role = clan.getRole(p.method_5667());
		if (role != ClanRole.LEADER && role != ClanRole.MANAGER) {
			source.method_9213(class_2561.method_43470("Недостаточно прав."));
			return 0;
		}
		ClanColorSetting c = ClanColorSetting.fromString(color);
		clan.setColor(c);
		d.method_80();
		// Two syncs run: syncToAllPlayers for every online player, then syncMyClanToAllMembers for
		// this clan.
		BazaNetworking.syncToAllPlayers(p.method_5682());
		BazaNetworking.syncMyClanToAllMembers(p.method_5682(), clan);
		source.method_9226(() -> class_2561.method_43470("Цвет клана обновлён."), true);
		return 1;
	}

	/**
	 * Переименовывает клан, обновляет имя клана-владельца в данных «База»
	 * и заново синхронизирует всех игроков онлайн.
	 */
	private static int modifyName(class_2168 source, String newName) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		// Only a leader may rename. Callers who are not in any clan get the same message.
		if (clan == null || clan.getRole(p.method_5667()) != ClanRole.LEADER) {
			source.method_9213(class_2561.method_43470("Только глава может переименовать клан."));
			return 0;
		}
		// A taken name is rejected unless it equals the clan's current name, so renaming a clan to
		// its own name reaches renameClan.
		if (d.clanNameExists(newName) && !newName.equals(clan.name())) {
			source.method_9213(class_2561.method_43470("Имя занято."));
			return 0;
		}
		// The old name is kept from before the rename: the Baza data needs it to find the owner
		// records.
		String old = clan.name();
		if (!d.renameClan(clan, newName)) {
			source.method_9213(class_2561.method_43470("Не удалось переименовать."));
			return 0;
		}
		// BazaSavedData for the same world is updated only after renameClan succeeds. Then every
		// online player gets both the Baza sync and a sync of their own clan.
		BazaSavedData.get(p.method_51469()).renameOwnerClanEverywhere(old, newName);
		BazaNetworking.syncToAllPlayers(p.method_5682());
		for (class_3222 pl : p.method_5682().method_3760().method_14571()) {
			BazaNetworking.syncMyClanToPlayer(pl);
		}
		source.method_9226(() -> class_2561.method_43470("Клан переименован в «" + newName + "»."), true);
		return 1;
	}

	/**
	 * The target must be found online by name and must be contained in the clan.
	 * transferLeadership is called without checking a result, and afterwards only the old and the
	 * new leader are synced.
	 */
	private static int leader(class_2168 source, String nick) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null || clan.getRole(p.method_5667()) != ClanRole.LEADER) {
			source.method_9213(class_2561.method_43470("Только глава."));
			return 0;
		}
		class_3222 t = p.method_5682().method_3760().method_14566(nick);
		if (t == null || !clan.contains(t.method_5667())) {
			source.method_9213(class_2561.method_43470("Игрок должен быть в вашем клане и в сети."));
			return 0;
		}
		d.transferLeadership(clan, p.method_5667(), t.method_5667());
		BazaNetworking.syncMyClanToPlayer(p);
		BazaNetworking.syncMyClanToPlayer(t);
		source.method_9226(() -> class_2561.method_43470("Вы передали лидерство игроку «" + nick + "»."), true);
		return 1;
	}

	private static int managerAdd(class_2168 source, String nick) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null || clan.getRole(p.method_5667()) != ClanRole.LEADER) {
			source.method_9213(class_2561.method_43470("Только глава."));
			return 0;
		}
		class_3222 t = p.method_5682().method_3760().method_14566(nick);
		if (t == null || !clan.contains(t.method_5667())) {
			source.method_9213(class_2561.method_43470("Игрок должен быть в клане и в сети."));
			return 0;
		}
		// A false result from addManager is reported as "only a member can be appointed", so
		// picking the leader or an existing manager ends here.
		if (!d.addManager(clan, t.method_5667())) {
			source.method_9213(class_2561.method_43470("Назначить можно только участника."));
			return 0;
		}
		source.method_9226(() -> class_2561.method_43470("Назначен заместитель: " + nick), true);
		return 1;
	}

	private static int managerRemove(class_2168 source, String nick) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null || clan.getRole(p.method_5667()) != ClanRole.LEADER) {
			source.method_9213(class_2561.method_43470("Только глава."));
			return 0;
		}
		class_3222 t = p.method_5682().method_3760().method_14566(nick);
		if (t == null || !clan.contains(t.method_5667())) {
			source.method_9213(class_2561.method_43470("Игрок должен быть в клане и в сети."));
			return 0;
		}
		// A false result from removeManager is reported as "this is not a deputy".
		if (!d.removeManager(clan, t.method_5667())) {
			source.method_9213(class_2561.method_43470("Это не заместитель."));
			return 0;
		}
		source.method_9226(() -> class_2561.method_43470("Заместитель снят: " + nick), true);
		return 1;
	}

	/**
	 * Leaders and managers reach kickMember, which receives the kicker's role kr and decides
	 * whether this target may be removed. A false result becomes "cannot kick this player".
	 */
	private static int kick(class_2168 source, String nick) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null) {
			source.method_9213(class_2561.method_43470("Вы не в клане."));
			return 0;
		}
		ClanRole kr = clan.getRole(p.method_5667());
		if (kr == ClanRole.MEMBER) {
			source.method_9213(class_2561.method_43470("Недостаточно прав."));
			return 0;
		}
		class_3222 t = p.method_5682().method_3760().method_14566(nick);
		if (t == null || !clan.contains(t.method_5667())) {
			source.method_9213(class_2561.method_43470("Игрок не в вашем клане или не в сети."));
			return 0;
		}
		if (!d.kickMember(clan, t.method_5667(), p.method_5667(), kr)) {
			source.method_9213(class_2561.method_43470("Нельзя исключить этого игрока."));
			return 0;
		}
		BazaNetworking.syncMyClanToPlayer(t);
		// The clan is looked up again by name. If getClan no longer finds it, every online player
		// is resynced instead of only the members.
		Optional<Clan> rem = d.getClan(clan.name());
		if (rem.isPresent()) {
			BazaNetworking.syncMyClanToAllMembers(p.method_5682(), rem.get());
		} else {
			for (class_3222 pl : p.method_5682().method_3760().method_14571()) {
				BazaNetworking.syncMyClanToPlayer(pl);
			}
		}
		// The kicked player is messaged after the syncs, as a plain chat message rather than a
		// command reply.
		t.method_43496(class_2561.method_43470("Вас исключили из клана."));
		source.method_9226(() -> class_2561.method_43470("Игрок исключён."), true);
		return 1;
	}

	private static int leave(class_2168 source) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		ClanSavedData d = data(p);
		Clan clan = d.getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null) {
			source.method_9213(class_2561.method_43470("Вы не в клане."));
			return 0;
		}
		// cn is saved before leaveClan so that the later getClan can tell whether the clan still
		// exists and choose between syncing the remaining members and syncing everyone online.
		String cn = clan.name();
		d.leaveClan(p.method_5667());
		BazaNetworking.syncMyClanToPlayer(p);
		// Without a server handle the leave has already happened, so the method returns 1 and
		// skips the remaining syncs and the reply.
		if (p.method_5682() == null) return 1;
		Optional<Clan> left = d.getClan(cn);
		if (left.isPresent()) {
			BazaNetworking.syncMyClanToAllMembers(p.method_5682(), left.get());
		} else {
			for (class_3222 pl : p.method_5682().method_3760().method_14571()) {
				BazaNetworking.syncMyClanToPlayer(pl);
			}
		}
		source.method_9226(() -> class_2561.method_43470("Вы вышли из клана."), true);
		return 1;
	}

	/**
	 * Builds one line, "[clan] <name> text", with the tag in the clan color, and sends that same
	 * component to each online UUID in members(). Example: clan Wolves, player Ann and text "hi
	 * all" give "[Wolves] <Ann> hi all". No separate reply goes to the source.
	 */
	private static int msg(class_2168 source, String text) {
		class_3222 p = requirePlayer(source);
		if (p == null) return 0;
		Clan clan = data(p).getClanForPlayer(p.method_5667()).orElse(null);
		if (clan == null) {
			source.method_9213(class_2561.method_43470("Вы не в клане."));
			return 0;
		}
		class_5250 line = class_2561.method_43473()
				.method_10852(class_2561.method_43470("[" + clan.name() + "]").method_27692(clan.color().chatFormatting()))
				.method_10852(class_2561.method_43470(" <" + p.method_7334().getName() + "> " + text).method_27692(class_124.field_1070));
		for (UUID e : clan.members().keySet()) {
			class_3222 pl = p.method_5682().method_3760().method_14602(e);
			if (pl != null) pl.method_43496(line);
		}
		return 1;
	}
}
