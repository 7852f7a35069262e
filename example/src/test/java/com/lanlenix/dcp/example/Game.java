package com.lanlenix.dcp.example;

import static org.junit.jupiter.api.Assertions.assertLinesMatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// Plays the example host as the README starts it, in a class loader of its own, so that each game starts with
// fresh host and mod state; config/dcp.json is the working directory's (target/game)
final class Game {
    static final Path CONFIG = Path.of("config", "dcp.json");
    // In assertPlayed, skips any lines up to the next expected one
    static final String SKIP = ">>>>";

    private Game() {
    }

    /**
     * Commands go to the host's stdin one per line, and everything it prints is returned.
     */
    static String play(String... commands) throws Exception {
        List<URL> classPath = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(Path.of(entry).toUri().toURL());
        }
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The parent is the platform loader, not the application one, so host and mod classes load
        // afresh and no static state carries over between games.
        try (URLClassLoader loader = new URLClassLoader(classPath.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
            System.setIn(new ByteArrayInputStream(String.join("\n", commands).getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            // The cast to Object passes the empty array as the single main argument instead of
            // spreading it as varargs.
            loader.loadClass(Host.class.getName()).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        // Decoded as UTF-8 to match the PrintStream, which keeps characters like « » intact.
        return printed.toString(StandardCharsets.UTF_8);
    }

    static void assertPlayed(String printed, String... expected) {
        // assertLinesMatch treats ">>>>" as fast-forward and also tries each expected line as a
        // regex. The full output is the failure message.
        assertLinesMatch(List.of(expected), printed.lines().toList(), printed);
    }

    static void removeConfig() throws IOException {
        Files.deleteIfExists(CONFIG);
    }

    static void writeConfig(String json) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, json);
    }

    static String config() throws IOException {
        return Files.readString(CONFIG);
    }
}
