// Stand-in for the server API: an event reaches each handler whose parameter type it is an instance of.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Consumer<Object>> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method method : listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class)){
				handlers.add(event -> {
					if(method.getParameterTypes()[0].isInstance(event)){
						try{
							method.invoke(listener, event);
						}catch(ReflectiveOperationException e){
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public void callEvent(Object event){
		handlers.forEach(handler -> handler.accept(event));
	}
}
