package ru.daltafen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the stand-in game as a person would: its launcher in a JVM of its own (Mixin boots once per
 * JVM), in a game folder, one console line after another; the answer is everything it printed.
 */
public final class Game {
    public final Path dir;
    /** Extra JVM options; later ones win. */
    public final List<String> jvmArgs = new ArrayList<>();
    /** Runs where the input has a line "#pause", before the lines after it are sent. */
    public Runnable pause = () -> { };

    public Game(Path dir) {
        this.dir = dir;
    }

    public Game config(String file, String json) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve(file), json);
        return this;
    }

    public String read(String file) throws IOException {
        return Files.readString(dir.resolve(file));
    }

    /** Plays the setup lines, then the others. */
    public String play(String[] setup, String... lines) throws IOException, InterruptedException {
        String[] all = Arrays.copyOf(setup, setup.length + lines.length);
        System.arraycopy(lines, 0, all, setup.length, lines.length);
        return play(all);
    }

    public String play(String... lines) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(java()).directory(dir.toFile()).redirectErrorStream(true).start();
        for (String line : lines) {
            if (line.equals("#pause")) {
                p.getOutputStream().flush();
                pause.run();
            } else {
                p.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new AssertionError("the game failed:\n" + out);
        }
        return out;
    }

    /** The skin site's downloads go through a proxy on this machine: by default a closed port, never out. */
    private List<String> java() {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=9"));
        cmd.addAll(jvmArgs);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.launch.Launcher"));
        return cmd;
    }

    public static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), () -> "missing " + part + " in\n" + out);
        }
    }

    /** What one console line printed, up to the next line's echo (its first time, or its last). */
    public static String after(String out, String line) {
        return slice(out, out.indexOf("> " + line + "\n"), line);
    }

    public static String afterLast(String out, String line) {
        return slice(out, out.lastIndexOf("> " + line + "\n"), line);
    }

    /** The same for its n-th time (from 0). */
    public static String after(String out, String line, int n) {
        int at = -1;
        for (int i = 0; i <= n; i++) {
            at = out.indexOf("> " + line + "\n", at + 1);
        }
        return slice(out, at, line);
    }

    private static String slice(String out, int start, String line) {
        if (start < 0) {
            throw new AssertionError("no line " + line + " in\n" + out);
        }
        start += line.length() + 3;
        int end = out.indexOf("\n> ", start - 1);
        return out.substring(start, end < 0 ? out.length() : end + 1);
    }
}
