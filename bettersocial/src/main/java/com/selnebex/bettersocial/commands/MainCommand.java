/*
 * Handles the plugin's main command and its tab completion, dispatching on the first argument to
 * edit, view ("menu" or "media"), reload or a help listing. Profiles come from the plugin's
 * in-memory data map for online players; when viewing someone not online, a matching row is read
 * from the database on an async task and turned into a temporary PlayerData for the menu. Reload
 * re-reads both files and then refreshes media, the table and every holder of cached messages. A
 * testServer flag limits non-op players to their own profile and blocks reload for them.
 */
package com.selnebex.bettersocial.commands;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.others.PlayerData;
import com.selnebex.bettersocial.others.SocialData;
import com.selnebex.bettersocial.others.Sounds;
import com.selnebex.bettersocial.utils.LocalUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCommand extends AbstractCommand {
	private BetterSocial plugin;
	/**
	 * Returned whole as first-argument suggestions; adminList also decides which subcommands get
	 * player-name completion for a second argument.
	 */
	private List<String> adminList = Arrays.asList("edit","menu","media","reload");
	private List<String> userList = Arrays.asList("edit","menu","media");
	private List<String> emptyList = Collections.emptyList();
	/**
	 * When true, non-op senders may only edit their own profile and non-op players cannot reload;
	 * the messages below are only sent in that mode.
	 */
	private boolean testServer = false;
	/**
	 * {PLAYER} is replaced with the sender's name when this is sent.
	 */
	private String testError = LocalUtils.colorize("&cHey {PLAYER}! For security reasons, you can only use commands to modify your player in this test server!");
	private String testReloadError = LocalUtils.colorize("&cHey {PLAYER}! For security reasons, this command is disabled in this test server!");
	public MainCommand(BetterSocial plugin, String command, List<String> aliases) {
		super(command, "/"+ command, "BetterSocial main command.", aliases);
		this.plugin = plugin;
		// The command is registered from the constructor, so building a MainCommand is enough to
		// set it up.
		register();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length >= 1) {
			if(args[0].equalsIgnoreCase("edit")) {
				// A null edit permission skips the check, so anyone may edit.
				if(plugin.permissions.editPermission != null) { //null when disabled
					if(!(sender.hasPermission(plugin.permissions.editPermission))) {
						sender.sendMessage(plugin.messages.noPermissionEdit);
						return true;
					}
				}
				// A second argument is read as a target only for admin holders; anyone else who
				// gives one just edits their own profile.
				if(args.length >= 2 && sender.hasPermission(plugin.permissions.adminPermission)) {
					Player target = Bukkit.getPlayer(args[1]);
					if(target != null) {
						if(testServer) {
							if(!(target.getName().equalsIgnoreCase(sender.getName()))) {
								if(!(sender.isOp())) {
									LocalUtils.send(sender, testError.replace("{PLAYER}", sender.getName()));
									return true;
								}
							}
						}
						// Only players whose data is loaded are in the map; a missing entry means
						// the target must reconnect first.
						if(plugin.getDataMap().containsKey(target.getUniqueId())) {
							PlayerData targetData = plugin.getDataMap().get(target.getUniqueId());
							plugin.openEditSocialMedia(target, targetData);
						}else {
							sender.sendMessage(plugin.messages.pleaseReconnectOther.replace("{PLAYER}", target.getName()));
						}
					}else {
						sender.sendMessage(plugin.messages.invalidTarget);
					}
				}else {
					if(sender instanceof Player) {
						Player player = (Player)sender;
						if(plugin.getDataMap().containsKey(player.getUniqueId())) {
							PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
							plugin.openEditSocialMedia(player, playerData);
						}else {
							player.sendMessage(plugin.messages.pleaseReconnect);
						}
					}else {
						LocalUtils.send(sender, "&cConsole cannot edit profiles.. Try with /bettersocial edit <target>");
					}
				}
				return true;
			}else if(args[0].equalsIgnoreCase("menu") || args[0].equalsIgnoreCase("media")) {
				// A null othersPermission lets anyone view other profiles; without that right, a
				// name given as second argument is ignored and the sender's own menu opens.
				if(args.length >= 2 && (plugin.permissions.othersPermission == null || sender.hasPermission(plugin.permissions.othersPermission))) {
					if(sender instanceof Player) {
						Player target = Bukkit.getPlayer(args[1]);
						Player player = (Player)sender;
						if(target != null) {
							if(plugin.getDataMap().containsKey(target.getUniqueId())) {
								PlayerData targetData = plugin.getDataMap().get(target.getUniqueId());
								plugin.openSocialMedia(player, targetData);
							}else {
								sender.sendMessage(plugin.messages.pleaseReconnectOther.replace("{PLAYER}", target.getName()));
							}
						}else {
							// An offline lookup also needs offlinePermission when one is set; a
							// null value lets it through.
							if(plugin.permissions.offlinePermission != null) {
								if(!(sender.hasPermission(plugin.permissions.offlinePermission))) {
									sender.sendMessage(plugin.messages.invalidTarget);
									return true;
								}
							}
							// The query runs off the main server thread, so results and errors
							// reach the sender from that task.
							Bukkit.getScheduler().runTaskAsynchronously(plugin, ()-> {
								// LIKE with a case-insensitive collation matches the name
								// regardless of case; args[1] is bound as a parameter but % or _
								// in it still act as wildcards, and only the first row is used.
								try(PreparedStatement preparedStatement = plugin.getDatabase().getConnection().prepareStatement("SELECT * FROM "+plugin.getDatabase().getTable()+" WHERE playername COLLATE UTF8_GENERAL_CI LIKE ?")) {
									preparedStatement.setString(1, args[1]);
									ResultSet resultSet = preparedStatement.executeQuery();
									if(resultSet.next()) {
										String playername = resultSet.getString("playername");
										LocalUtils.logd("Playername found: "+playername);
										HashMap<String,SocialData> socialDataMap = new HashMap<>();
										// Each configured media identifier is read as a column of
										// the same name; empty values are skipped, so the menu
										// lists only linked media.
										for(String mediaIdentifier : plugin.getMediaDataMap().keySet()) {
											LocalUtils.logd("Getting column: "+mediaIdentifier);
											String mediaValue = resultSet.getString(mediaIdentifier);
											LocalUtils.logd("Column data is: "+mediaValue);
											if(!(mediaValue.isEmpty())) {
												LocalUtils.logd("[NOT-EMPTY] Column data is: "+mediaValue);
												socialDataMap.put(mediaIdentifier, new SocialData(mediaValue));
											}else {
												LocalUtils.logd("[EMPTY] Column data is: "+mediaValue);
											}
										}
										// The profile is built from the row's playername and uuid,
										// with null as first argument, and opened with the extra
										// true flag used only on this database path.
										PlayerData targetData = new PlayerData(null,playername,UUID.fromString(resultSet.getString("uuid")),socialDataMap);
										plugin.openSocialMedia(player, targetData, true);
									}else {
										sender.sendMessage(plugin.messages.invalidTargetInDatabase.replace("{TARGET}", args[1]));
									}
								} catch (SQLException e) {
									// A failed query is printed to the console and the sender gets
									// the database error message with the name filled in.
									e.printStackTrace();
									sender.sendMessage(plugin.messages.unknownErrorOtherDatabase.replace("{TARGET}", args[1]));
								}
							});
						}
					}else {
						LocalUtils.send(sender, "&cConsole cannot view profiles..");
					}
				}else {
					if(sender instanceof Player) {
						Player player = (Player)sender;
						if(plugin.getDataMap().containsKey(player.getUniqueId())) {
							PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
							plugin.openSocialMedia(player, playerData);
						}else {
							player.sendMessage(plugin.messages.pleaseReconnect);
						}
					}else {
						LocalUtils.send(sender, "&cConsole cannot view profiles..");
					}
				}
				return true;
			}else if(args[0].equalsIgnoreCase("reload") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if(testServer) {
					if(sender instanceof Player) {
						if(!(sender.isOp())) {
							LocalUtils.send(sender, testReloadError.replace("{PLAYER}", sender.getName()));
							return true;
						}
					}
				}
				// Both files are reloaded before anything reads them, and open inventories are
				// closed before media and the table are rebuilt.
				plugin.getFiles().getConfig().reload();
				plugin.getFiles().getSocial().reload();
				plugin.closeInventories();
				plugin.reloadMedia();
				plugin.updateTable();
				plugin.reloadMessages();
				plugin.permissions.reloadMessages();
				plugin.messages.reloadMessages();
				plugin.clickListener.reloadMessages();
				plugin.connectionListener.reloadMessages();
				sender.sendMessage(plugin.messages.reloaded);
				return true;
			}
		}
		LocalUtils.send(sender, " ");
		LocalUtils.send(sender, "&9&lBetterSocial &bby &9&lExampleDev &bVersion &6" + plugin.getDescription().getVersion());
		// Admins get helpAdmin in place of helpUser, not both.
		if(sender.hasPermission(plugin.permissions.adminPermission)) {
			for(String line : plugin.messages.helpAdmin) {
				sender.sendMessage(line);
			}
		}else {
			for(String line : plugin.messages.helpUser) {
				sender.sendMessage(line);
			}
		}
		LocalUtils.send(sender, " ");
		if(sender instanceof Player) {
			Player player = (Player)sender;
			player.playSound(player.getLocation(), Sounds.PICKUP.getSound(), 1, 1);
		}
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length >= 1) {
			if(args.length == 1) {
				return sender.hasPermission(plugin.permissions.adminPermission) ? adminList : userList;
			}else {
				if(sender.hasPermission(plugin.permissions.adminPermission)) {
					// Reload takes no target, so it is left out of name completion.
					if(adminList.contains(args[0].toLowerCase()) && !(args[0].equalsIgnoreCase("reload"))) {
						return onlinePlayers(sender, args);
					}else {
						return emptyList;
					}
				}
			}
		}else {
			return onlinePlayers(sender, args);
		}
		return emptyList;
	}
}
