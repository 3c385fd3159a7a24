// Stand-in for Architectury's NetworkManager: server-to-client packets reach the receivers of the client
// that runs in this process when they are addressed to its player; packets to other players are only counted.
package dev.architectury.networking;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;

public final class NetworkManager {
    private static final Map<class_2960, NetworkReceiver> S2C_RECEIVERS = new HashMap<>();
    /** Packets sent, by player name and then by channel. */
    public static final Map<String, Map<String, Integer>> SENT = new TreeMap<>();

    private NetworkManager() {
    }

    public enum Side {
        S2C,
        C2S
    }

    public interface PacketContext {
        void queue(Runnable task);
    }

    public interface NetworkReceiver {
        void receive(class_2540 buf, PacketContext context);
    }

    public static Side s2c() {
        return Side.S2C;
    }

    public static void registerReceiver(Side side, class_2960 id, NetworkReceiver receiver) {
        if (side == Side.S2C) {
            S2C_RECEIVERS.put(id, receiver);
        }
    }

    public static void sendToPlayer(class_3222 player, class_2960 id, class_2540 buf) {
        SENT.computeIfAbsent(player.method_7334().getName(), k -> new TreeMap<>()).merge(id.toString(), 1, Integer::sum);
        class_310 client = class_310.method_1551();
        NetworkReceiver receiver = S2C_RECEIVERS.get(id);
        if (client == null || client.field_1724 == null || receiver == null
                || !client.field_1724.method_5667().equals(player.method_5667())) {
            return;
        }
        // The bytes cross "the wire": the client reads its own copy.
        receiver.receive(new class_2540(Unpooled.copiedBuffer(buf)), client::execute);
    }
}
