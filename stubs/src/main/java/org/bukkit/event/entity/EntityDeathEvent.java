// Stand-in for the server API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityDeathEvent {
	private final LivingEntity entity;
	private int droppedExp;

	/**
	 * Bukkit's constructor also takes a drops list.
	 */
	public EntityDeathEvent(LivingEntity entity, int droppedExp){
		this.entity = entity;
		this.droppedExp = droppedExp;
	}

	public LivingEntity getEntity(){
		return entity;
	}

	public int getDroppedExp(){
		return droppedExp;
	}

	public void setDroppedExp(int droppedExp){
		this.droppedExp = droppedExp;
	}
}
