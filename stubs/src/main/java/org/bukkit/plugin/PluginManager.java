// Stand-in of org.bukkit.plugin.PluginManager (Spigot 1.19.4 API): loads, enables and disables plugins, dispatches events, keeps permissions.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Server server;
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Map<String, Permission> permissions = new ConcurrentHashMap<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {}

    private record Candidate(PluginDescriptionFile description, URL descriptionUrl, ClassLoader loader) {}

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads each jar in the folder (their classes from one class loader over all of them, so that plugins
     * see each other's classes) and each plugin.yml on the class path (its classes from the context class
     * loader), each after the plugins it depends or softdepends on.
     */
    public void loadPlugins(File folder, boolean withPlaceholderApi) {
        Map<String, Candidate> found = new LinkedHashMap<>();
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) Arrays.sort(jars);
        try {
            URL[] urls = new URL[jars == null ? 0 : jars.length];
            for (int i = 0; i < urls.length; i++) urls[i] = jars[i].toURI().toURL();
            URLClassLoader shared = new URLClassLoader(urls, getClass().getClassLoader());
            for (URL jar : urls) {
                URL description;
                try (URLClassLoader own = new URLClassLoader(new URL[] {jar}, null)) {
                    description = own.findResource("plugin.yml");
                }
                if (description == null) log("Could not load '" + jar + "': no plugin.yml");
                else addCandidate(found, description, shared, withPlaceholderApi);
            }
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            for (URL description : Collections.list(context.getResources("plugin.yml")))
                addCandidate(found, description, context, withPlaceholderApi);
        } catch (IOException e) {
            throw new IllegalStateException("Could not look for plugins", e);
        }
        List<Candidate> rest = new ArrayList<>(found.values());
        while (!rest.isEmpty()) {
            // A depend that names no found plugin does not hold a plugin back, and when none is
            // free the first one left loads anyway; Spigot instead refuses a plugin whose hard
            // depend is missing.
            Candidate next = rest.stream()
                    .filter(c -> Stream.concat(c.description.getDepend().stream(), c.description.getSoftDepend().stream()).noneMatch(d -> rest.stream().anyMatch(o -> o.description.getName().equals(d))))
                    .findFirst().orElse(rest.get(0));
            rest.remove(next);
            load(next, folder);
        }
    }

    private void addCandidate(Map<String, Candidate> found, URL url, ClassLoader loader, boolean withPlaceholderApi) {
        PluginDescriptionFile description;
        try (InputStream in = open(url)) {
            description = new PluginDescriptionFile(in);
        } catch (IOException | RuntimeException e) {
            log("Could not read " + url + ": " + e);
            return;
        }
        if (!withPlaceholderApi && description.getName().equals("PlaceholderAPI")) return;
        if (found.containsKey(description.getName())) log("Ambiguous plugin name '" + description.getName() + "': skipping " + url);
        else found.put(description.getName(), new Candidate(description, url, loader));
    }

    private static InputStream open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        return connection.getInputStream();
    }

    private void load(Candidate candidate, File folder) {
        PluginDescriptionFile description = candidate.description;
        try {
            log("[" + description.getName() + "] Loading " + description.getFullName());
            Class<?> main = Class.forName(description.getMain(), true, candidate.loader);
            JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
            plugin.init(description, server, new File(folder, description.getName()), candidate.descriptionUrl);
            plugins.add(plugin);
        } catch (Throwable e) {
            log("Could not load " + description.getFullName() + ": " + e);
            e.printStackTrace();
        }
    }

    /** Enables the loaded plugins in load order. */
    public void enablePlugins() {
        for (JavaPlugin plugin : plugins) {
            log("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
            try {
                plugin.setEnabled(true);
            } catch (Throwable e) {
                log("Error occurred while enabling " + plugin.getDescription().getFullName() + ": " + e);
                e.printStackTrace();
                disable(plugin);
            }
        }
    }

    /** Disables the enabled plugins in reverse load order. */
    public void disablePlugins() {
        List<JavaPlugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        for (JavaPlugin plugin : reversed) {
            if (!plugin.isEnabled()) continue;
            log("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
            disable(plugin);
        }
    }

    /** Runs onDisable, then drops the plugin's listeners and tasks. */
    private void disable(JavaPlugin plugin) {
        try {
            plugin.setEnabled(false);
        } catch (Throwable e) {
            log("Error occurred while disabling " + plugin.getDescription().getFullName() + ": " + e);
            e.printStackTrace();
        }
        handlers.removeIf(handler -> handler.plugin == plugin);
        server.getScheduler().cancelTasks(plugin);
    }

    public Plugin getPlugin(String name) {
        // Exact name only; Spigot also matches a name whose spaces are given as underscores.
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /** Registers each @EventHandler method that takes exactly one event; other methods are skipped. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // No check that the plugin is enabled, unlike Spigot, which throws for a disabled one; bad
        // signatures are skipped silently where Spigot logs them.
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
    }

    /** Runs every handler whose parameter takes the event, LOWEST priority first and MONITOR last. */
    public void callEvent(Event event) {
        // Matched by instanceof on the parameter type, so a handler for a supertype also gets
        // subclasses; Spigot dispatches through the event class's own HandlerList.
        List<Handler> matching = handlers.stream()
                .filter(handler -> handler.method.getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(handler -> handler.annotation.priority()))
                .collect(Collectors.toList());
        for (Handler handler : matching) {
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                log("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getFullName() + ": " + e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Registers a node; one already registered throws IllegalArgumentException. */
    public void addPermission(Permission permission) {
        if (permissions.putIfAbsent(permission.getName().toLowerCase(Locale.ROOT), permission) != null)
            throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined");
    }

    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase(Locale.ROOT));
    }

    private void log(String line) {
        server.getConsoleSender().sendMessage(line);
    }
}
