// Stand-in for Minecraft's NbtCompound (yarn): typed values, binary NBT read/write.
package net.minecraft;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Supports only int, long, string, int-array, list and compound tags, while Minecraft's
 * NbtCompound also holds byte, short, float, double, byte-array and long-array tags, which read
 * here rejects with an IOException.
 */
public class class_2487 implements class_2520 {
    // Values are String, Integer, Long, int[], class_2487 or class_2499.
    private final Map<String, Object> values = new LinkedHashMap<>();

    public class_2487() {
    }

    public void method_10582(String key, String value) { values.put(key, Objects.requireNonNull(value)); }

    public void method_10569(String key, int value) { values.put(key, value); }

    public void method_10544(String key, long value) { values.put(key, value); }

    /** putUuid: as int[4], most significant first. */
    public void method_25927(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        values.put(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    /** put: the previous element under key, or null (also when it was a plain value). */
    public class_2520 method_10566(String key, class_2520 element) {
        // A previous raw String, Integer, Long or int[] value gives null here, while in Minecraft
        // every entry is an NbtElement, so put returns whatever was stored under the key.
        return values.put(key, Objects.requireNonNull(element)) instanceof class_2520 e ? e : null;
    }

    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }

    public int method_10550(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public long method_10537(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }

    /** getUuid: throws if the key holds no int[4]. */
    public UUID method_25926(String key) {
        if (!(values.get(key) instanceof int[] a) || a.length != 4) throw new IllegalArgumentException("No UUID at " + key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** getCompound: missing or other type -> new empty compound. */
    public class_2487 method_10562(String key) { return values.get(key) instanceof class_2487 c ? c : new class_2487(); }

    public boolean method_10545(String key) { return values.containsKey(key); }

    /** getList: the stored list if empty or of that element type, else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        return values.get(key) instanceof class_2499 l && (l.isEmpty() || l.heldType() == type) ? l : new class_2499();
    }

    /** Writes a root tag: id 10, empty name, payload. */
    public void write(DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        write(out, this);
    }

    /** Reads a gzipped NBT file, as the game's .dat files are. */
    public static class_2487 readCompressed(File file) {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            return read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeCompressed(File file) {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class_2487 read(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag is not a compound");
        in.readUTF();
        return (class_2487) read(in, 10, 0);
    }

    static byte typeOf(Object v) {
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof String) return 8;
        if (v instanceof class_2499) return 9;
        if (v instanceof class_2487) return 10;
        if (v instanceof int[]) return 11;
        throw new IllegalArgumentException("Not an NBT value: " + v);
    }

    private static void write(DataOutput out, Object v) throws IOException {
        if (v instanceof Integer i) out.writeInt(i);
        else if (v instanceof Long l) out.writeLong(l);
        else if (v instanceof String s) out.writeUTF(s);
        else if (v instanceof int[] a) {
            out.writeInt(a.length);
            for (int i : a) out.writeInt(i);
        } else if (v instanceof class_2499 l) {
            out.writeByte(l.heldType());
            out.writeInt(l.size());
            for (class_2520 e : l) write(out, e);
        } else {
            for (Map.Entry<String, Object> e : ((class_2487) v).values.entrySet()) {
                out.writeByte(typeOf(e.getValue()));
                out.writeUTF(e.getKey());
                write(out, e.getValue());
            }
            out.writeByte(0);
        }
    }

    private static Object read(DataInput in, int type, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested too deeply");
        switch (type) {
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 8: return in.readUTF();
            case 11: {
                int[] a = new int[count(in)];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return a;
            }
            case 9: {
                byte t = in.readByte();
                int n = count(in);
                // A non-empty list may hold only lists or compounds here, while Minecraft's lists
                // can hold elements of any tag type.
                if (n > 0 && t != 9 && t != 10) throw new IOException("Unsupported list element type " + t);
                class_2499 l = new class_2499();
                for (int i = 0; i < n; i++) l.add((class_2520) read(in, t, depth + 1));
                return l;
            }
            case 10: {
                class_2487 c = new class_2487();
                for (byte t; (t = in.readByte()) != 0; ) c.values.put(in.readUTF(), read(in, t, depth + 1));
                return c;
            }
            default: throw new IOException("Unsupported tag type " + type);
        }
    }

    private static int count(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative length " + n);
        return n;
    }

    /** SNBT-like value text. */
    static String str(Object v) {
        if (v instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        if (v instanceof int[] a) return "[I;" + Arrays.toString(a).substring(1).replace(" ", "");
        return v instanceof Long ? v + "L" : v.toString();
    }

    /** e.g. {Name:"a",X:1,T:5L,Id:[I;1,2,3,4],L:[{}]} */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "")
                .append(k.matches("[A-Za-z0-9._+-]+") ? k : str(k)).append(':').append(str(v)));
        return sb.append('}').toString();
    }
}
