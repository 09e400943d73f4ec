/*
 * Holds two fixed lists of Russian interface texts for the account-deletion flow. The first has
 * three warnings about the consequences. The second has six items on what gets removed, such as
 * profile data, sessions, server media, friends and owned channels.
 */
package app.ui.compose;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ChatHints {
public static final List deleteWarnings = CollectionsKt.listOf(new String[]{"Это нельзя отменить: восстановить аккаунт не сможет никто, включая поддержку.", "Переписка на этом телефоне будет стёрта вместе с аккаунтом.", "Сообщения, которые уже получили собеседники, останутся у них."});
public static final List profileTips = CollectionsKt.listOf(new String[]{"профиль: имя, @имя, фото, обложка, видео профиля и описание", "все входы на всех устройствах — они закрываются сразу", "ваши фото, видео, файлы и документы на сервере", "ваши истории и сообщения, которые ещё хранятся на сервере", "друзья, блокировки и приглашения", "ваши каналы: переходят администратору, а если его нет — удаляются"});
}
