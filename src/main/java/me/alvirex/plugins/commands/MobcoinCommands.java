/*
 * Routes each mobcoins subcommand to a handler and redeems mobcoin notes on right click. Every
 * subcommand except help runs only when its flag in the enabled list is true, and each handler
 * checks a permission from the permissions list before calling MainListener's balance methods or
 * the MobcoinShop registry. Replies fill bracketed placeholders in the messages templates, and a
 * template equal to none is skipped, except help. ConfigCommands fills these statics, so indices
 * here must match its loader. Withdraw creates notes in the exact format RedeemNote checks:
 * display name, Unbreaking level 10 and the amount on the first lore line.
 */
package me.alvirex.plugins.commands;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.alvirex.plugins.Main;
import me.alvirex.plugins.events.listeners.MainListener;
import me.alvirex.plugins.objects.MobcoinShop;
import me.alvirex.plugins.objects.ShopItem;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A class to handle the mobcoin commands sent by the server or a player
 */
public class MobcoinCommands implements CommandExecutor, Listener {

    // Attributes to store important operational values
    private Main plugin;
    /**
     * Balance store shared with the config loader and listener; every balance read and change in
     * this class goes through it.
     */
    private final MainListener coinData;
    /**
     * Empty until the config loader in ConfigCommands fills them; it clears and refills them on
     * each load.
     */
    public static List<String> messages = new ArrayList<>();
    public static List<Boolean> enabled = new ArrayList<>();
    public static List<String> permissions = new ArrayList<>();
    /**
     * Material name for withdrawn notes; it is uppercased before lookup, so paper names PAPER.
     */
    public static String noteItemType;

    // Constructor assigns important operational values + commandExecutor
    public MobcoinCommands(Main plugin, MainListener coinData) {
        this.plugin = plugin;
        this.coinData = coinData;
        // Registering as a listener as well as executor is what lets RedeemNote receive interact
        // events.
        plugin.getCommand("mobcoins").setExecutor(this);
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    // Determines which mobcoins method will execute when a command is executed
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Help is sent for no arguments or for help, before the try block, so it needs no enabled
        // flag.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sender.sendMessage(messages.get(9));
            return true;
        }
        try {
            // bal alone and bal with a name are gated by different flags, 7 and 0; a subcommand
            // that is unknown or whose flag is false falls through and sends nothing.
            if (args[0].equalsIgnoreCase("bal")  && args.length == 1 && enabled.get(7)) {
                balMBCommand(sender, cmd, label, args);
            } else if (args[0].equalsIgnoreCase("bal") && args.length > 1 && enabled.get(0)) {
                balMBCommand(sender, cmd, label, args);
            } else if (args[0].equalsIgnoreCase("set") && enabled.get(1)) {
                setMBCommand(sender, cmd, label, args);
            } else if (args[0].equalsIgnoreCase("update") && enabled.get(2)) {
                updateMBCommand(sender, cmd, label, args);
            } else if (args[0].equalsIgnoreCase("shop") && enabled.get(3)) {
                openShopMBCommand(sender, cmd, label, args);
            } else if (args[0].equalsIgnoreCase("display") && enabled.get(4)) {
                displayMBCommand(sender, cmd, label, args);
            } else if (args[0].equalsIgnoreCase("remove") && enabled.get(5)) {
                removeMBCommand(sender, cmd, label, args);
            } else if (args[0].equalsIgnoreCase("withdraw") && enabled.get(6)) {
                withdrawMBCommand(sender, cmd, label, args);
            }else if (args[0].equalsIgnoreCase("create") && enabled.get(8)) {
                createShopCommand(sender, cmd, label, args);
            }
        } catch (Exception e) {
            sender.sendMessage("Unexpected Error.");
        }
        // Always true, so Bukkit never prints the command's usage text.
        return true;
    }

    // Creates a shop with the name passed in
    public void createShopCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Each handler reads its permission name from the shared list at run time, so a reload
        // changes it without re-registering anything.
        String permission = permissions.get(8);
        if (sender.hasPermission(permission)) {
            // Only args[1] is used as the name, so a name with spaces keeps only its first word; a
            // missing name throws and ends in the generic error.
            new MobcoinShop(args[1]);
            if (!messages.get(8).equals("none")){
                // replaceAll treats [sender] as a regex, so its bracket is escaped, while replace
                // treats [name] literally.
                sender.sendMessage(messages.get(8)
                        .replaceAll("\\[sender]", sender.getName())
                        .replace("[name]", args[1]));
            }

        } else {
            if (!messages.get(0).equals("none")) {
                sender.sendMessage(permissionParse(sender.getName(), permission));
            }
        }
    }

    // Balance command
    public void balMBCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String permission = permissions.get(0);
        if (args[0].equalsIgnoreCase("bal")) {
            if (args.length > 1) {
                if (sender.hasPermission(permission)) {
                    // A result of -1 marks a name the balance store does not know, which gets the
                    // invalid user message.
                    int balance = coinData.getBalance(args[1]);
                    if (balance != -1) {
                        if (!messages.get(4).equals("none")) {
                            sender.sendMessage(commandParse(4, sender.getName(), args[1])
                                    .replaceAll("\\[balance]", balance+""));
                        }
                    } else {
                        if (!messages.get(1).equals("none")) {
                            sender.sendMessage(commandParse(1, sender.getName(), args[1]));
                        }
                    }
                } else {
                    if (!messages.get(0).equals("none")) {
                        sender.sendMessage(permissionParse(sender.getName(), permission));
                    }
                }
            } else {
                // The own-balance form uses permission 7 instead of 0 and looks up the sender's
                // own name.
                permission = permissions.get(7);
                if (sender.hasPermission(permission)) {
                    if (sender instanceof Player) {
                        if (!messages.get(4).equals("none")) {
                            sender.sendMessage(commandParse(4, sender.getName(), sender.getName())
                                    .replaceAll("\\[balance]", coinData.getBalance(sender.getName())+""));
                        }
                    } else {
                        sender.sendMessage("This command can only be executed by players.");
                    }
                } else {
                    if (!messages.get(0).equals("none")) {
                        sender.sendMessage(permissionParse(sender.getName(), permission));
                    }
                }
            }
        }
    }

    // Set Balance command
    public void setMBCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String permission = permissions.get(1);
        if (args.length > 2) {
            if (sender.hasPermission(permission)) {
                // Integer.parseInt throws on text such as ten, which ends in the generic error; a
                // false result is reported with the invalid user message.
                boolean succeeded = coinData.setBalance(args[1], Integer.parseInt(args[2]), sender);
                if (!succeeded) {
                    if (!messages.get(1).equals("none")) {
                        sender.sendMessage(commandParse(1, sender.getName(), args[1]));
                    }
                } else {
                    if (!messages.get(5).equals("none")) {
                        // The reply echoes args[2] as typed, not a value read back from the store.
                        sender.sendMessage(commandParse(5,  sender.getName(), args[1])
                                .replaceAll("\\[newbalance]", args[2]+""));
                    }
                }
            } else {
                if (!messages.get(0).equals("none")) {
                    sender.sendMessage(permissionParse(sender.getName(), permission));
                }
            }
        } else {
            // Fewer than three arguments, e.g. set Alex, gets this usage text before any
            // permission check.
            sender.sendMessage("Usage: /mobcoins set [player] [amount]");
        }
    }

    // Update Balance command
    public void updateMBCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String permission = permissions.get(2);
        if (args.length > 2) {
            if (sender.hasPermission(permission)) {
                // The name is lowercased before the update, and the parsed amount is passed as
                // given, including a negative one such as update Alex -50.
                boolean succeeded = coinData.updateBalance(args[1].toLowerCase(), Integer.parseInt(args[2]), sender);
                if (!succeeded) {
                    if (!messages.get(1).equals("none")) {
                        sender.sendMessage(commandParse(1, sender.getName(), args[1]));
                    }
                } else {
                    if (!messages.get(6).equals("none")) {
                        sender.sendMessage(commandParse(6,  sender.getName(), args[1])
                                .replaceAll("\\[value]", args[2]+""));
                    }
                }
            } else {
                if (!messages.get(0).equals("none")) {
                    sender.sendMessage(permissionParse(sender.getName(), permission));
                }
            }
        } else {
            sender.sendMessage("Usage: /mobcoins update [player] [amount]");
        }
    }

    // Shop command
    public void openShopMBCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String permission = permissions.get(3);
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.hasPermission(permission)) {
                // This name is only replaced when a shop name is given; the length check below
                // also keeps it from being looked up.
                String name = "<SOME_SHOP_THAT_WONT_EXIST>";
                if (args.length > 1) {
                    // Words after shop are joined with spaces, so shop Blue Gems looks up Blue
                    // Gems.
                    name = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

                }
                if (args.length > 1 && MobcoinShop.allShops.containsKey(name)) {
                    MobcoinShop shop = MobcoinShop.getShop(name);
                    shop.openShop(p);
                } else {
                    // An unknown or missing name falls back to the configured default shop,
                    // trimmed of surrounding spaces; with no default set nothing opens.
                    if (MobcoinShop.defaultShop != null) {
                        MobcoinShop shop = MobcoinShop.getShop(MobcoinShop.defaultShop.trim());
                        shop.openShop(p);
                    }
                }
            } else {
                if (!messages.get(0).equals("none")) {
                    sender.sendMessage(permissionParse(sender.getName(), permission));
                }
            }
        } else {
            sender.sendMessage("This command can only be executed by players.");
        }
    }

    // Display item to shop command
    public void displayMBCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String permission = permissions.get(4);
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.hasPermission(permission)) {
                // A slot below zero or a missing name sends usage; a non-numeric slot throws from
                // parseInt and ends in the generic error.
                if (!(args.length > 1 && Integer.parseInt(args[1]) >= 0 && args.length > 2)) {
                    p.sendMessage("Usage: /mobcoins display [slotNum] [name]");
                    return;
                }
                String name = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                // Needs a non-air item in hand and a shop already registered under the joined
                // name.
                if (p.getItemInHand() != null && p.getItemInHand().getType() != Material.AIR && MobcoinShop.allShops.containsKey(name)) {
                    // The held item goes into the in-memory shop at the slot with price 0, then
                    // the same entry is written to the shop file under a-prefixed keys, e.g. slot
                    // 5 writes a5.item, a5.price as 0 and a5.commands as a list holding [give].
                    MobcoinShop.getShop(name).put(Integer.parseInt(args[1]), new ShopItem(p.getItemInHand(), 0, null));
                    MobcoinShop.getShop(name).saveToShop("a" + args[1] + ".item", p.getItemInHand());
                    MobcoinShop.getShop(name).saveToShop("a" + args[1] + ".price", 0);
                    MobcoinShop.getShop(name).saveToShop("a" + args[1] + ".commands", Collections.singletonList("[give]"));
                    if (!messages.get(2).equals("none")){
                        p.sendMessage(messages.get(2)
                                .replaceAll("\\[sender]", sender.getName())
                                .replaceAll("\\[slot]", args[1])
                                .replace("[name]", name));
                    }
                } else {
                    p.sendMessage("Invalid Parameters.");
                }

            } else {
                if (!messages.get(0).equals("none")) {
                    sender.sendMessage(permissionParse(sender.getName(), permission));
                }
            }
        } else {
            sender.sendMessage("This command can only be executed by players.");
        }
    }

    // Remove item from Shop command
    public void removeMBCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String permission = permissions.get(5);
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.hasPermission(permission)) {
                if (!(args.length > 1 && Integer.parseInt(args[1]) >= 0 && args.length > 2)) {
                    p.sendMessage("Usage: /mobcoins remove [slotNum] [name]");
                    return;
                }
                String name = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                if (MobcoinShop.allShops.containsKey(name)) {
                    // Removes the slot from the in-memory shop, then passes null for its
                    // a-prefixed section in the shop file, e.g. a5 for slot 5.
                    MobcoinShop.getShop(name).remove(Integer.parseInt(args[1]));
                    MobcoinShop.getShop(name).saveToShop("a" + args[1], null);
                    if (!messages.get(3).equals("none")){
                        p.sendMessage(messages.get(3)
                                .replaceAll("\\[sender]", sender.getName())
                                .replaceAll("\\[slot]", args[1])
                                .replace("[name]", name));
                    }
                } else {
                    p.sendMessage("Invalid Parameters.");
                }
            } else {
                if (!messages.get(0).equals("none")) {
                    sender.sendMessage(permissionParse(sender.getName(), permission));
                }
            }
        } else {
            sender.sendMessage("This command can only be executed by players.");
        }
    }

    // Withdraw Mobcoins as a note item command
    public void withdrawMBCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String permission = permissions.get(6);
        if (sender instanceof Player) {
            Player p = (Player)sender;
            if (p.hasPermission(permission)) {
                // Zero passes this check and yields a note worth 0; a negative amount sends usage.
                if (args.length > 1 && Integer.parseInt(args[1]) >= 0) {
                    int oldBalance = coinData.getBalance(p.getName());
                    int value = Integer.parseInt(args[1]);
                    // The balance is compared before the deduction, and the note is built only if
                    // updateBalance with the negated amount reports success.
                    if (oldBalance >= value) {
                        boolean succeeded = coinData.updateBalance(p.getName(), -value, sender);
                        if (succeeded) {
                            // Material.getMaterial returns null for a name it does not know, so
                            // noteItem in config must name a valid material.
                            ItemStack note = new ItemStack(Material.getMaterial(noteItemType.toUpperCase()), 1);
                            ItemMeta itemMeta = note.getItemMeta();
                            // Unbreaking level 10, the display name and the lore line are what
                            // RedeemNote checks; HIDE_ENCHANTS keeps the glow without showing the
                            // enchantment line.
                            itemMeta.addEnchant(Enchantment.DURABILITY, 10, true);
                            itemMeta.setDisplayName("Mobcoin Note");
                            ArrayList<String> lore = new ArrayList<>();
                            // The grouping pattern adds commas, so 1500 is written as 1,500
                            // Mobcoins; RedeemNote strips the commas to read it back.
                            DecimalFormat formatter = new DecimalFormat("#,###");

                            lore.add(formatter.format(value) + " Mobcoins");
                            itemMeta.setLore(lore);
                            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                            note.setItemMeta(itemMeta);

                            // The note goes into the inventory, and updateInventory resends the
                            // inventory to the client.
                            p.getInventory().addItem(note);
                            p.updateInventory();
                            if (!messages.get(7).equals("none")) {
                                p.sendMessage(messages.get(7)
                                        .replaceAll("\\[player]", p.getName())
                                        .replaceAll("\\[value]", value+""));
                            }
                        }
                    } else {
                        p.sendMessage("Not enough money.");
                    }

                } else {
                    p.sendMessage("Usage: /mobcoins withdraw [amount]");
                }
            } else {
                if (!messages.get(0).equals("none")) {
                    sender.sendMessage(permissionParse(sender.getName(), permission));
                }
            }
        } else {
            sender.sendMessage("This command can only be executed by players.");
        }
    }

    // Redeems a held mobcoin note on right click, unless a chest is clicked
    @EventHandler
    public void RedeemNote(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // Right clicks in air count, and right clicks on a block count unless it is a chest,
        // trapped chest or ender chest; getClickedBlock is only called for block clicks because of
        // the short-circuit.
        if (event.getAction() == Action.RIGHT_CLICK_AIR || (event.getAction() ==
                Action.RIGHT_CLICK_BLOCK && !Arrays.stream(
                new Material[]{Material.CHEST, Material.TRAPPED_CHEST, Material.ENDER_CHEST})
                .anyMatch(event.getClickedBlock().getType()::equals))) {
            ItemStack heldItem = event.getItem();
            // A note must carry the exact display name, lore and enchantments; items failing any
            // check are ignored.
            if (heldItem != null && heldItem.hasItemMeta() &&
                    heldItem.getItemMeta().getDisplayName().equals("Mobcoin Note") &&
                    heldItem.getItemMeta().hasLore() && heldItem.getItemMeta().hasEnchants()) {
                List<String> lore = heldItem.getItemMeta().getLore();
                if (lore.get(0).contains("Mobcoins") && heldItem.getItemMeta().hasEnchant(Enchantment.DURABILITY) &&
                heldItem.getItemMeta().getEnchantLevel(Enchantment.DURABILITY) == 10) {
                    // Takes the first space-separated word of the lore and removes commas, e.g.
                    // 1,500 Mobcoins gives 1500.
                    int value = Integer.parseInt(lore.get(0).split(" ")[0].replaceAll(",", ""));
                    // One note is consumed from a stack; a single note is replaced with air in the
                    // held slot before the balance is raised.
                    if (heldItem.getAmount() > 1) {
                        heldItem.setAmount(heldItem.getAmount() - 1);
                    } else {
                        player.getInventory().setItem(
                                event.getPlayer().getInventory().getHeldItemSlot(), new ItemStack(Material.AIR));
                    }
                    // Resends the changed inventory to the client before the balance is raised.
                    player.updateInventory();
                    // A null sender is passed since a right click has no command sender.
                    coinData.updateBalance(player.getName(),value, null);
                }
            }
        }
    }

    // Translates permission messages
    public String permissionParse(String senderName, String permissionName) {
        // Fills [sender] and [permission] in the permission error template at index 0.
        return messages.get(0)
                .replaceAll("\\[sender]", senderName)
                .replaceAll("\\[permission]", permissionName);
    }

    // Translates command messages
    public String commandParse(int msg, String senderName, String requestedName) {
        // Fills the template at index msg; [requestedname] uses literal replace while [sender] is
        // a regex with an escaped bracket.
        return messages.get(msg)
                .replaceAll("\\[sender]", senderName)
                .replace("[requestedname]", requestedName);
    }
}
