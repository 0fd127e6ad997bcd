// Stand-in for FML's mod loader (plain: finds the one mod beside META-INF/neoforge.mods.toml, constructs it,
// subscribes its @EventBusSubscriber classes, posts the registration and setup events, loads its configs).
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInLoader {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    public static final ResourceKey<net.minecraft.world.level.Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    private static StandInLoader instance;

    private final IEventBus modBus = BusBuilder.builder().build();
    private final Path configDir = Path.of(System.getProperty("standin.config", "run/config"));
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final List<Class<?>> subscribers = new ArrayList<>();
    private final List<ModConfig> loadedConfigs = new ArrayList<>();
    private ModContainer container;
    private ServerLevel overworld;
    private boolean clientLoaded;

    private StandInLoader() {
    }

    /** Loads once per JVM, on the side named by the system property "standin.dist" (server unless "client"). */
    public static StandInLoader get() {
        return get("client".equals(System.getProperty("standin.dist")) ? Dist.CLIENT : Dist.DEDICATED_SERVER);
    }

    /** Loads once per JVM; asking for the client afterwards adds the client side to a server load. */
    public static synchronized StandInLoader get(Dist dist) {
        // The server load always runs first; a later client request only adds the client-only
        // subscribers, the CLIENT configs and the screen and particle registration on top, whereas
        // FML loads a single side once at startup.
        if (instance == null) {
            StandInLoader loader = new StandInLoader();
            instance = loader;
            loader.load();
        }
        if (dist == Dist.CLIENT && !instance.clientLoaded) {
            instance.loadClient();
        }
        return instance;
    }

    public IEventBus modBus() {
        return modBus;
    }

    public ModContainer container() {
        return container;
    }

    public Path configDir() {
        return configDir;
    }

    public CommandDispatcher<CommandSourceStack> commands() {
        return commands;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Re-reads every loaded config file and posts ModConfigEvent.Reloading for each. */
    public synchronized void reloadConfigs() {
        for (ModConfig config : loadedConfigs) {
            config.getSpec().load(configDir.resolve(config.getFileName()));
            modBus.post(new ModConfigEvent.Reloading(config));
        }
    }

    private void load() {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        URL toml = Thread.currentThread().getContextClassLoader().getResource(MODS_TOML);
        if (toml == null) {
            throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        }
        Config mod = readMod(toml);
        String modId = mod.get("modId");
        container = new ModContainer(modId, String.valueOf(mod.<Object>get("version")), mod.get("displayName"), modBus);
        List<Class<?>> classes = scanClasses(toml);
        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + toml));
        // Takes every @EventBusSubscriber class found beside the toml and ignores its modid
        // attribute, whereas FML subscribes only the classes whose modid matches the mod being
        // loaded.
        classes.stream().filter(c -> c.isAnnotationPresent(EventBusSubscriber.class)).forEach(subscribers::add);

        mekanism.common.Mekanism.registerStandIn(modBus);
        construct(modClass);
        subscribe(Dist.DEDICATED_SERVER);
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(List.<ResourceKey<? extends Registry<?>>>of(Registries.SOUND_EVENT, Registries.PARTICLE_TYPE,
                Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
                Registries.CREATIVE_MODE_TAB));
        DeferredRegister.registryKeys().stream().filter(key -> !keys.contains(key)).forEach(keys::add);
        keys.forEach(key -> modBus.post(new RegisterEvent(key)));
        loadConfigs(ModConfig.Type.SERVER);
        modBus.post(new RegisterPayloadHandlersEvent());
        overworld = ServerLevel.flat(OVERWORLD);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands, CommandBuildContext.simple(overworld.registryAccess())));
    }

    private void loadClient() {
        clientLoaded = true;
        FMLEnvironment.dist = Dist.CLIENT;
        subscribe(Dist.CLIENT);
        loadConfigs(ModConfig.Type.CLIENT);
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterParticleProvidersEvent());
    }

    private static Config readMod(URL toml) {
        Config file = new TomlParser().parse(toml);
        if (!"javafml".equals(file.get("modLoader"))) {
            throw new IllegalStateException(MODS_TOML + ": modLoader must be javafml");
        }
        List<Config> mods = file.get("mods");
        if (mods == null || mods.isEmpty()) {
            throw new IllegalStateException(MODS_TOML + ": no [[mods]] entry");
        }
        // Only the first [[mods]] entry is read, whereas FML loads each mod that the file lists.
        return mods.get(0);
    }

    /** Every class in the folder or jar that holds the toml (loaded, not initialised). */
    private static List<Class<?>> scanClasses(URL toml) {
        List<String> names;
        try {
            if ("jar".equals(toml.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                    names = jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).toList();
                }
            } else {
                Path root = Path.of(URI.create(toml.toString())).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    names = files.filter(p -> p.toString().endsWith(".class"))
                            .map(p -> root.relativize(p).toString().replace('\\', '/')).toList();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith("module-info.class") || name.endsWith("package-info.class")) {
                continue;
            }
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot be loaded here (e.g. needs a missing library) carries no annotation we use
            }
        }
        return classes;
    }

    /** Calls the @Mod class's constructor, giving each parameter the bus, the container or the side by type. */
    private void construct(Class<?> modClass) {
        // Uses the first public constructor and fails on any parameter that is not IEventBus,
        // ModContainer or Dist, whereas FML searches the constructors and also accepts
        // FMLModContainer.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes()).map(type -> {
            if (type == IEventBus.class) {
                return modBus;
            } else if (type == ModContainer.class) {
                return container;
            } else if (type == Dist.class) {
                return FMLEnvironment.dist;
            }
            throw new IllegalStateException("Unsupported @Mod constructor parameter " + type);
        }).toArray();
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod constructor failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the static @SubscribeEvent methods of the subscriber classes made for exactly this side's pass
     * (the server pass takes classes for the server; the client pass the client-only ones): to the mod bus
     * when the event is an IModBusEvent, else to NeoForge.EVENT_BUS.
     */
    private void subscribe(Dist dist) {
        for (Class<?> type : subscribers) {
            List<Dist> sides = List.of(type.getAnnotation(EventBusSubscriber.class).value());
            // The client pass skips classes also marked for the server, because the server pass
            // has already subscribed them, whereas FML subscribes each class whose sides contain
            // the running dist in a single pass.
            boolean take = dist == Dist.CLIENT ? sides.contains(Dist.CLIENT) && !sides.contains(Dist.DEDICATED_SERVER)
                    : sides.contains(Dist.DEDICATED_SERVER);
            if (!take) {
                continue;
            }
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    addListener(method);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void addListener(Method method) {
        Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
        IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
        method.setAccessible(true);
        bus.addListener(eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void loadConfigs(ModConfig.Type type) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == type) {
                config.getSpec().load(configDir.resolve(config.getFileName()));
                loadedConfigs.add(config);
                modBus.post(new ModConfigEvent.Loading(config));
            }
        }
    }
}
