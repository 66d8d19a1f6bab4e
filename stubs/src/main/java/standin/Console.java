// Stand-in server's console: drives a StandInServer with lines read from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.event.inventory.ClickType;

public class Console {

    /**
     * Usage: standin.Console SERVER_FOLDER [--no-placeholderapi]. Lines: join NAME, quit NAME, op NAME,
     * chat NAME TEXT, click NAME SLOT [left|right|shift], tab NAME TEXT, wait TICKS, stop; any other line
     * is a console command. While no line comes, the clock runs at 20 ticks a second.
     */
    public static void main(String[] args) throws InterruptedException {
        if (args.length < 1) {
            System.err.println("Usage: standin.Console SERVER_FOLDER [--no-placeholderapi]");
            System.exit(2);
        }
        StandInServer server = StandInServer.start(new File(args[0]), !Arrays.asList(args).contains("--no-placeholderapi"));
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(Optional.of(line));
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(Optional.empty());
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            Optional<String> line = lines.poll(50, TimeUnit.MILLISECONDS);
            // The clock moves only when no line comes within 50 ms, unlike a real server, whose
            // ticks run on their own, so lines that arrive in a burst all run in the same tick.
            if (line == null) server.waitTicks(1);
            else if (line.isEmpty() || !run(server, line.get())) break;
        }
        server.stop();
        System.exit(0);
    }

    /** Runs one line; false for stop. */
    static boolean run(StandInServer server, String line) {
        String[] words = line.split(" ", 3);
        String text = words.length > 2 ? words[2] : "";
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "" -> { }
                case "join" -> server.join(words[1]);
                case "quit" -> server.quit(words[1]);
                case "op" -> server.op(words[1]);
                case "chat" -> server.chat(words[1], text);
                case "tab" -> server.print("[" + words[1] + "] tab: " + server.tab(words[1], text));
                case "wait" -> server.waitTicks(Long.parseLong(words[1].trim()));
                case "click" -> {
                    String[] parts = line.trim().split(" +");
                    server.click(parts[1], Integer.parseInt(parts[2]), switch (parts.length > 3 ? parts[3] : "left") {
                        case "left" -> ClickType.LEFT;
                        case "right" -> ClickType.RIGHT;
                        case "shift" -> ClickType.SHIFT_LEFT;
                        default -> throw new IllegalArgumentException("a click is left, right or shift, not " + parts[3]);
                    });
                }
                default -> server.console(line);
            }
        } catch (RuntimeException e) {
            server.print("Could not run '" + line + "': " + e);
        }
        return true;
    }
}
