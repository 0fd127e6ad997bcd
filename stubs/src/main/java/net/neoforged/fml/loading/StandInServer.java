// Stand-in for the game's dedicated-server launcher (plain: loads the mod, ticks one flat overworld 20 times a
// second and runs console lines as commands), and for its data run (--data --output DIR [--existing DIR]).
package net.neoforged.fml.loading;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.data.event.GatherDataEvent;

public final class StandInServer {
    private StandInServer() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        boolean data = false;
        Path output = null;
        List<Path> existing = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--data" -> data = true;
                case "--output" -> output = Path.of(args[++i]);
                case "--existing" -> existing.add(Path.of(args[++i]));
                case "--config" -> System.setProperty("standin.config", args[++i]);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]
                        + " (use --data --output DIR [--existing DIR], --config DIR)");
            }
        }
        StandInLoader loader = StandInLoader.get();
        if (data) {
            if (output == null) {
                throw new IllegalArgumentException("--data needs --output DIR");
            }
            GatherDataEvent.run(loader.modBus(), output, existing);
            return;
        }
        serve(loader);
    }

    /** Ticks the overworld on its own thread; console lines run on that thread between ticks. a leading '/' is dropped; "stop" (or the end of input) ends it. */
    private static void serve(StandInLoader loader) throws IOException, InterruptedException {
        ServerLevel level = loader.overworld();
        CommandSourceStack console = new CommandSourceStack(level, new BlockPos(0, 64, 0), 4, "Server",
                message -> System.out.println(message.getString()), null);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        CountDownLatch stopped = new CountDownLatch(1);
        AtomicReference<List<Long>> configTimes = new AtomicReference<>(configTimes(loader));
        ScheduledExecutorService server = Executors.newSingleThreadScheduledExecutor(task -> new Thread(task, "Server thread"));
        server.scheduleAtFixedRate(() -> {
            try {
                // Checks the config files' modification times once every 20 ticks, about once a
                // second, whereas NeoForge watches the files for changes.
                if (level.getGameTime() % 20 == 0) {
                    reloadIfChanged(loader, configTimes);
                }
                for (String line; stopped.getCount() > 0 && (line = lines.poll()) != null; ) {
                    if (line.equals("stop")) {
                        stopped.countDown();
                    } else if (!line.isEmpty()) {
                        run(loader, console, line);
                    }
                }
                if (stopped.getCount() > 0) {
                    level.tick();
                }
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }, 0, 50, TimeUnit.MILLISECONDS);
        System.out.println("Stand-in server: " + loader.container().getDisplayName() + " " + loader.container().getVersion()
                + " loaded; type commands, \"stop\" to end");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.strip();
                line = line.startsWith("/") ? line.substring(1) : line;
                // "stop" is caught here and never reaches the command dispatcher, unlike the
                // game's server, where stop is a registered command.
                if (line.equals("stop")) {
                    break;
                }
                lines.add(line);
            }
        }
        lines.add("stop");
        stopped.await();
        server.shutdown();
        server.awaitTermination(5, TimeUnit.SECONDS);
        System.out.println("Stopped");
    }

    /** Once a second: re-reads the config files (ModConfigEvent.Reloading) when one changed on disk since the last look. */
    private static void reloadIfChanged(StandInLoader loader, AtomicReference<List<Long>> seen) {
        List<Long> now = configTimes(loader);
        if (!now.equals(seen.getAndSet(now))) {
            try {
                loader.reloadConfigs();
            } catch (RuntimeException e) {
                System.out.println("Config reload failed: " + e.getMessage());
            }
            seen.set(configTimes(loader));
        }
    }

    /** The modification times of the mod's config files (0 when missing). */
    private static List<Long> configTimes(StandInLoader loader) {
        return loader.container().getConfigs().stream()
                .map(config -> loader.configDir().resolve(config.getFileName()).toFile().lastModified()).toList();
    }

    private static void run(StandInLoader loader, CommandSourceStack console, String command) {
        try {
            loader.commands().execute(command, console);
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("Command failed: " + e);
        }
    }
}
