package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server API: keeps each registered {@link EventHandler} method under the
 * event type it takes, and calls them when the server fires such an event.
 */
public class PluginManager {
	private record Handler(Listener listener, Method method){
	}

	private final Map<Class<?>, List<Handler>> handlers = new HashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method method : listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1){
				handlers.computeIfAbsent(method.getParameterTypes()[0], type -> new ArrayList<>()).add(new Handler(listener, method));
			}
		}
	}
	/** Calls every handler registered for the event's type and hands the event back to be read. */
	public <T> T callEvent(T event){
		for(Handler handler : handlers.getOrDefault(event.getClass(), List.of())){
			try{
				handler.method().invoke(handler.listener(), event);
			}
			catch(InvocationTargetException e){
				throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
			}
			catch(IllegalAccessException e){
				throw new IllegalStateException(e);
			}
		}
		return event;
	}
}
