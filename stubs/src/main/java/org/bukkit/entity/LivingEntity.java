// Stand-in for the server API.
package org.bukkit.entity;

public class LivingEntity {
	private Player killer;

	public Player getKiller(){
		return killer;
	}

	public void setKiller(Player killer){
		this.killer = killer;
	}
}
