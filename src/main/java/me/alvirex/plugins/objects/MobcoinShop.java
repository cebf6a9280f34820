package me.alvirex.plugins.objects;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.alvirex.plugins.Main;
import me.alvirex.plugins.events.MobcoinsShopPurchaseEvent;
import me.alvirex.plugins.events.listeners.MainListener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobcoinShop implements Listener {
	//plugin instance
	public static Main plugin;
	//coinData
	public static MainListener coinData;
	//the shop file (shop.yml)
	private static File shopFile;
	//the shop file (that uses yaml format)
	private static YamlConfiguration shopData;
	//the message sent to the player after a successful purchase
	public static String successMessage;
	//the message sent to the player after an unsuccessful purchase
	public static String failureMessage;
	//the default shop to be opened with the shop command
	public static String defaultShop;
	//whether or not players can purchase items from these shops
	public static boolean canPurchase;
	//all of the shops, by name
	public static HashMap<String, MobcoinShop> allShops = new HashMap<String, MobcoinShop>();
	//the shop item in each of the slots
	private HashMap<Integer, ShopItem> shopItems = new HashMap<Integer, ShopItem>();
	//pages for this shop
	private final ArrayList<Inventory> pages = new ArrayList<Inventory>();
	//the length of the shop
	private int length = 0;
	//name of the shop
	private String name;
	//permission to use the shop
	public String permission;
	//message to send if the player does not have permission to use the shop
	public String permissionMessage;
	
	public MobcoinShop (String name) {
		//registers the listeners for the shops
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
		// The shop is listed by name before its pages are built. plugin must already be set,
		// because the constructor registers this listener with it.
		allShops.put(name, this);
		this.name = name;
		initializeShop();
	}
	/**
	 * returns the shop with the specified name
	 * @param name
	 * @return
	 */
	public static MobcoinShop getShop(String name) {
		return allShops.get(name);
	}
	/**
	 * loads all of the shops in the shops file.
	 */
	public static void loadAllShops() {
		// shop.yml is copied from the plugin's resources only when it does not exist yet, so edits
		// to an existing file are kept.
		shopFile = new File(plugin.getDataFolder(), "shop.yml");
		if (!shopFile.exists()) {
			plugin.saveResource("shop.yml", false);
		}
		shopData = YamlConfiguration.loadConfiguration(shopFile);
		for (String key : shopData.getKeys(false)) {
			new MobcoinShop(key);
		}
	}
	/**
	 * Opens this shop. Includes permission check before opening
	 * @param player
	 */
	public void openShop(Player player) {
		if (player.hasPermission(permission)) {
			player.openInventory(pages.get(0));
		} else if (!permissionMessage.equals("none")){
			player.sendMessage(permissionMessage.replaceAll("\\[player\\]", player.getName()));
		}
	}
	/**
	 * adds a new shop item into the shop (but doesnt save it). 
	 * @param i
	 * @param shopItem
	 */
	public void put(Integer i, ShopItem shopItem) {
		shopItems.put(i, shopItem);
	}
	/**
	 * removes a shop item from the shop (but doesnt remove it from the shop file).
	 * @param i
	 */
	public void remove(Integer i) {
		shopItems.remove(i);
	}
	/**
	 * Saves these changes to the shop.yml file in the plugin's data folder
	 * @param path
	 * @param value
	 */
	public void saveToShop(String path, Object value) {
		// Only writes the file; shopItems and the pages change only after initializeShop runs
		// again.
		shopData.set(name + "." + path, value);

		try {shopData.save(shopFile);} catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * Reloads this shop from the file and rebuilds its pages.
	 */
	public void initializeShop() {
		//gets the shop from file every time shop is initialized
		shopItems.clear();
		this.length = 0;
		loadFile();
		
		if (shopItems.size() > 0) {
			// The highest slot number, not the item count; gaps between keys leave empty shop
			// slots.
			this.length = Collections.max(shopItems.keySet());
		}
		
		//clears all pages for a reset
		pages.clear();
		//adds a certain amount of pages. length/size + 1.
		for (int i = 0; i < length/14 + 1; i++){
			Inventory page = Bukkit.getServer().createInventory(null, 36, name + " Page " + (i+1));
			initializePage(page, i);
			pages.add(page);
		}
	}
	/**
	 * loads the file into the shop.
	 */
	public void loadFile() {
		if (!shopData.contains(name)) {
			// "empty" marks a shop with no items; the item loop skips such a shop.
			shopData.set(name, "empty");
			try {shopData.save(shopFile);} catch (IOException e) {}
		}
		
		if (!shopData.contains(name + ".permission")) {
			shopData.set(name + ".permission", "mobcoins.user");
		}
		permission = shopData.getString(name + ".permission");
		
		if (!shopData.contains(name + ".permissionMessage")) {
			shopData.set(name + ".permissionMessage", "This shop is not for you, [player]");
		}
		permissionMessage = ChatColor.translateAlternateColorCodes('&', shopData.getString(name + ".permissionMessage"));
	
		try {shopData.save(shopFile);} catch (IOException e) {}
		
		//adds all shopItems to a list
		if (!shopData.getString(name).equals("empty")) {
			for (String key : shopData.getConfigurationSection(name).getKeys(false)) {
				// Any key containing "permission" is a setting rather than an item and is skipped.
				if (!key.contains("permission")){
					// Item keys are one leading character followed by the slot number; a key whose
					// remainder is not a number throws here.
					int slotNum = Integer.parseInt(key.substring(1));
					ItemStack item = shopData.getItemStack(name + "." + key + ".item");
					// The price must be stored as an integer value for this cast.
					int price = (int) shopData.get(name + "." + key + ".price");
					List<String> commands = shopData.getStringList(name + "." + key + ".commands");
					put(slotNum, new ShopItem(item, price, commands));
				}
			}
		}
	}
	/**
	 * Initializes a certain Inventory page in the shop
	 * @param page
	 * @param pageNumber
	 */
	private void initializePage(Inventory page, int pageNumber){
		int startingSlot = 14*pageNumber;
		for (int i = 0; i < 14; i++) {
			// Page layout: shop indices 0-6 go to slots 10-16 and 7-13 skip two border slots to
			// 19-25, so index 13 lands in slot 25.
			int slot = 10+i;
			if (i > 6) {
				slot = 12 + i;
			}
			ShopItem shopItem = shopItems.get(startingSlot + i);
			if (shopItem!=null && shopItem.getDisplayItem()!=null) {
				// The stored display item is cloned so the price lore is not added to it again on
				// every rebuild; the [give] command also hands out the stored item without that
				// line.
				ItemStack displayItem = shopItem.getDisplayItem().clone();
				addLore(displayItem, ChatColor.DARK_PURPLE + "Price: " + ChatColor.GOLD + shopItem.getPrice() + " Mobcoins");
				page.setItem(slot, displayItem);
			}
		}
		addPageDesign(page, pageNumber, startingSlot);
	}
	/**
	 * Adds the design to the shop page (borders, next page, last page buttons). These items will not register as purchase attempts!
	 * TODO smooth this out? Wouldn't really make much of a difference. It's a design thing.
	 * @param page
	 * @param pageNumber
	 * @param startingSlot
	 */
	public void addPageDesign(Inventory page, int pageNumber, int startingSlot) {
		ItemStack BlankGlass = new ItemStack(Material.STAINED_GLASS_PANE, 1);

			ItemMeta BlankGlassMeta = BlankGlass.getItemMeta();
			BlankGlassMeta.setDisplayName(" ");
			BlankGlass.setItemMeta(BlankGlassMeta);
			//loads the outskirts
			for (int i = 0; i < 10; i++) {
				page.setItem(i, BlankGlass);
			}
			for (int i = 26; i < 36; i++) {
				page.setItem(i, BlankGlass);
			}
			//loads the middle spaces
			page.setItem(17, BlankGlass);
			page.setItem(18, BlankGlass);
			
			//loads the next page button
			if (startingSlot + 14 <= length) {
				ItemStack nextPageButton = new ItemStack(Material.WOOL, 1, (short) 14); 
				page.setItem(35, nextPageButton);
			}
			
			//loads the past page button
			if (startingSlot != 0) {
				ItemStack lastPageButton = new ItemStack(Material.WOOL, 1, (short) 13);
				page.setItem(27, lastPageButton);
			}
	}
	/**
	 * Adds a line of lore to an ItemStack
	 * @param item
	 * @param loreLine
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private ItemStack addLore(ItemStack item, String loreLine) {
		//gives the item an ItemMeta if it has none
		if (!item.hasItemMeta() || item.getItemMeta() == null) {
			// A DIRT stack is used only to get an ItemMeta for an item that has none.
			item.setItemMeta(new ItemStack(Material.DIRT).getItemMeta());
		}
		//gets ItemMeta of item to modify
		ItemMeta itemMeta = item.getItemMeta();
		//temporary lore list to rearrange lore
		List<String> lore = new ArrayList<String>();
		
		//fills temporary list with elements from old lore, if there is any
		if (itemMeta.hasLore()) {
			lore = itemMeta.getLore();
		}
		//adds lore to the list
		lore.add(loreLine);
		//adds lore from temporary list to the ItemMeta
		itemMeta.setLore(lore);
		//sets ItemMeta of the item to the modified ItemMeta
		item.setItemMeta(itemMeta);
		return item;
	}
	/**
	 * Handles clicks in the shop pages: purchases and page navigation.
	 * @param event
	 */
	@EventHandler
	public void InventoryEdit(InventoryClickEvent event) {
		// Every shop registers its own listener, so each one sees every click; the page check
		// limits handling to this shop's own pages.
		if ((event.getInventory().getSize() == 36) && pages.contains(event.getInventory())) {
			//TODO make sure this works with plugins like NEI
			event.setCancelled(true);
				
			//TODO make sure this works with most shortcuts
			//TODO put these into other methods
			//slot clicked
			int slot = event.getRawSlot();
			//name of the inventory (uses space as separator)
			String[] tempWords = event.getInventory().getName().split(" ");
			//gets the last word (must be a page number)
			int pageNumber = Integer.parseInt(tempWords[tempWords.length - 1]);
			//gets the shop item number. (the number of shop slots on the pages before this one)
			int slotNum = 14*(pageNumber-1);
			//gets the slot number of the item that was clicked. (by order in the shop)
			if (slot < 17) {
				// Reverses the slot layout used when pages are built; slot 19 on page 2 gives 14 +
				// (19 - 12) = 21.
				slotNum = slotNum + (slot - 10);
			} else {
				slotNum = slotNum + (slot - 12);
			}
			//if the shop is purchasable, then go to buyIfCan()
			if (canPurchase) {
				//makes sure that it is actually a player, and not something else like a zombie opening an inventory
				if (isShopItem(slot) && event.getCurrentItem() != null && shopItems.containsKey(slotNum)) {
					if (event.getWhoClicked() instanceof Player) {
						buyIfCan((Player) event.getWhoClicked(), slotNum);
					}
				}
			}
			//loads next page if can
			if (slot == 35) {
				// The clicker is cast to Player without a type check.
				loadNextPageIfCan((Player) event.getWhoClicked(), pageNumber);
			}
			//loads last page if can
			if (slot == 27) {
				loadLastPageIfCan((Player) event.getWhoClicked(), pageNumber);
			}
		}
	}
	/**
	 * Charges the player and runs the item's commands if they can afford it and the purchase is not cancelled
	 * @param player
	 * @param slotNum
	 */
	private boolean buyIfCan(Player player, int slotNum) {
		int oldBalance = coinData.getBalance(player.getName());
		
		//the ShopItem the player bought
		ShopItem shopItem = shopItems.get(slotNum);
		
		//price of the item the player bought
		int price = shopItem.getPrice();
		
		if (oldBalance >= price){
			//TODO uncancellable listeners(likely always ignore cancellations) for better minigame integration?
			//calls ShopPurchaseEvent
			MobcoinsShopPurchaseEvent mobcoinsShopPurchaseEvent = new MobcoinsShopPurchaseEvent(-price, oldBalance, player,shopItem);
			Bukkit.getServer().getPluginManager().callEvent(mobcoinsShopPurchaseEvent);
			
			// The balance is only reduced when no listener cancelled the purchase.
			if (!mobcoinsShopPurchaseEvent.isCancelled()) {
				//subtracts the price of item from the player's balance
				coinData.updateBalance(player.getName(), -price, null);
				//sends the success message to the player
				if (!successMessage.equals("none")){
					player.sendMessage(successMessage.
							replaceAll("\\[player\\]", player.getName()).
							replaceAll("\\[price\\]", price + "").
							replaceAll("\\[oldbalance\\]", oldBalance+""));
				}
				//runs command(s) on purchase
				List<String> commands = shopItem.getCommands();
				if (commands != null) {
					for (String cmd : commands) {
						//runs if command is give command
						if (cmd.equals("[give]")) { 
							player.getInventory().addItem(shopItem.getDisplayItem().clone());
							player.updateInventory();
						//runs if any other command
						} else {
							String command = cmd.replaceAll("\\[player\\]", player.getName());
							// Commands other than [give] run as the console, with [player]
							// replaced by the buyer's name.
							Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
						}
					}
				}
				return true;
			}
		}
		//if they do not have enough money or the purchase was cancelled, then they receive the failure message
		if (!failureMessage.equals("none")) {
			player.sendMessage(failureMessage.
					replaceAll("\\[player\\]", player.getName()).
					replaceAll("\\[price\\]", price + "").
					replaceAll("\\[oldbalance\\]", oldBalance+""));
		}
		return false;
	}
	/**
	 * Loads the last page of the shop
	 * @param player
	 * @param pageNumber
	 * @return
	 */
	private boolean loadLastPageIfCan(Player player, int pageNumber) {
		if (pageNumber == 1) {
			return false;
		}
		player.closeInventory();
		// pageNumber is 1-based, so pageNumber - 2 is the index of the previous page.
		player.openInventory(pages.get(pageNumber-2));
		return true;
	}
	/**
	 * Loads the next page of the shop
	 * @param player
	 * @param pageNumber
	 * @return
	 */
	private boolean loadNextPageIfCan(Player player, int pageNumber) {
		if (pageNumber == pages.size()) {
			return false;
		}
		player.closeInventory();
		// pageNumber is 1-based, so using it as an index gives the next page.
		player.openInventory(pages.get(pageNumber));
		return true;
	}
	/**
	 * Returns true if the slot clicked could be a valid shop item. So not a border or next page button, etc.
	 * @param slot
	 * @return
	 */
	public boolean isShopItem(int slot) {
		boolean isShopItem = true;
		//slots outside the shop page (e.g. the player's own inventory)
		if (slot < 0 || slot >= 36) {
			isShopItem = false;
		}
		for (int i = 0; i < 10; i++) {
			if (slot == i) {
				isShopItem = false;
			}
		}
		for (int i = 26; i < 36; i++) {
			if (slot == i) {
				isShopItem = false;
			}
		}
		// Slots 17 and 18 are the border between the two rows of items.
		if (slot == 17 || slot == 18) {
			isShopItem = false;
		}
		return isShopItem;
	}
}
