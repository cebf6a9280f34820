/*
 * Player balance change caused by buying a shop item, keeping the purchased ShopItem for listeners
 * to inspect.
 */
package me.alvirex.plugins.events;

import me.alvirex.plugins.objects.ShopItem;

import org.bukkit.entity.Player;

public class MobcoinsShopPurchaseEvent extends MobcoinsPlayerUpdateEvent {
    private final ShopItem shopItem;

    public MobcoinsShopPurchaseEvent(int mobcoinsChangeValue, int oldMobcoinBalance, Player player, ShopItem shopItem) {
        super(mobcoinsChangeValue, oldMobcoinBalance, player);
        this.shopItem = shopItem;
    }

    public ShopItem getShopItem(){
        return shopItem;
    }
}
