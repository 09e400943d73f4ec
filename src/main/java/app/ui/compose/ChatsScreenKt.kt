package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.sp
import app.chat.ChatFolder
import app.chat.MessagePreview
import app.link.TransferManager
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel

@Suppress("UNCHECKED_CAST")
@Composable
fun ChatsScreen(
    model: GarrotecViewModel,
    onChat: (Friend, MessagePreview?) -> Unit,
    onSettings: () -> Unit,
    onQr: () -> Unit,
    onStories: (() -> Unit)?,
    onDocuments: (() -> Unit)?,
    onBots: (() -> Unit)?,
    onChannels: (() -> Unit)?,
    onApps: (() -> Unit)?
) {
    LaunchedEffect(Unit) { FriendsLoader(model).invoke(this) }
    // The transfer manager behind the priority chats below is set up with the app's context (AppContextInitializer).
    val appContext = androidx.compose.ui.platform.LocalContext.current.applicationContext
    LaunchedEffect(Unit) { appContextInitializer(appContext) }
    // Polling lasts only while this screen is in composition; onDispose stops it when the user
    // navigates away. FriendsLoader starts it again each time the screen enters composition.
    DisposableEffect(Unit) {
        onDispose { model.stopFriendsPolling() }
    }

    val showAddSheet = remember { mutableStateOf(false) }
    val profileFriend = remember { mutableStateOf<Friend?>(null) }
    val context = LocalContext.current
    val folderStore = remember(context) { (context.applicationContext as GarrotecApplication).chatFolderStore }
    val foldersState = folderStore.folders.collectAsState()
    val folders by foldersState
    val selectedFolderId = remember { mutableStateOf<String?>(null) }
    val showCreateFolder = remember { mutableStateOf(false) }
    val editFolderId = remember { mutableStateOf<String?>(null) }

    // Keyed on the friend count only, so folder members are pruned when friends are added or
    // removed, but not when the list changes at the same size. An empty list (friends not loaded
    // yet) prunes nothing, or every folder would lose its members.
    LaunchedEffect(model.friends.size) { KnownKeyFilter(folderStore, model).filterKnownKeys() }

    // When the selected folder is deleted, selection falls back to the "all" tab; otherwise
    // activeFolder would be null while no tab showed as selected.
    LaunchedEffect(folders) { SelectionResetEffect(selectedFolderId, foldersState) }

    // The chat rows' long-press drag (FriendListItem2): the dragged chat's key and name, where the
    // finger is, and the folder tabs' window bounds that a drop is looked up in.
    val draggedKey = remember { mutableStateOf("") }
    val draggedName = remember { mutableStateOf("") }
    val dragPosition = remember { mutableStateOf(Offset.Zero) }
    val folderBounds = remember { mutableStateMapOf<String, Rect>() }
    // Where the list's box sits in the root, for drawing the dragged chat's chip in it.
    val listBounds = remember { mutableStateOf(Offset.Zero) }

    val onlineCount = model.friends.count { it.isOnline }
    val newStoryCount = model.stories.count { !it.viewedByMe && !it.isMine }
    val application = remember(context) { context.applicationContext as GarrotecApplication }
    // The dialog shows until the "presence_onboarded" preference is true. Either audience turns
    // presence on first (PresenceOnboardAction kind 1); "later" only marks it answered (kind 0).
    val presenceOnboardState = remember {
        mutableStateOf(!application.appSettings.prefs().getBoolean("presence_onboarded", false))
    }
    if (presenceOnboardState.value) {
        @Suppress("UNCHECKED_CAST")
        val enablePresence = remember(application) { PresenceOnboardAction(application, presenceOnboardState, 1) as () -> Unit }
        @Suppress("UNCHECKED_CAST")
        val later = remember(application) { PresenceOnboardAction(application, presenceOnboardState, 0) as () -> Unit }
        PresenceOnboardDialog(onFriends = enablePresence, onEverybody = enablePresence, onLater = later)
    }

    // rememberSaveable keeps the search bar open across configuration changes. It also opens on
    // entry when a query is still held in the model.
    val searchOpen = rememberSaveable { mutableStateOf(model.chatsSearchQuery.isNotBlank()) }
    val searchFocus = remember { FocusRequester() }
    val chatPreviews by (LocalContext.current.applicationContext as GarrotecApplication).chatController.previewFlow.collectAsState()

    // A leading "@" is dropped so "@alice" and "alice" match the same friends. A query of only "@"
    // or spaces counts as blank and shows every friend.
    val query = model.chatsSearchQuery.trim().removePrefix("@").trim()
    var filtered: List<Friend> = if (query.isBlank()) {
        model.friends
    } else {
        model.friends.filter {
            Transliterator.matchesQuery(it.username, query) || it.publicKey.contains(query, ignoreCase = true) || Transliterator.matchesQuery(it.lastMessage, query) || Transliterator.matchesQuery(chatPreviews[it.publicKey]?.text ?: "", query)
        }
    }
    val activeFolder = folders.firstOrNull { it.folderId == selectedFolderId.value }
    if (activeFolder != null) {
        // The folder filter applies after the text search, so a search inside a folder only
        // returns that folder's members.
        filtered = filtered.filter { it.publicKey in activeFolder.members }
    }
    val priorityKeys = TransferManager.priorityKeys.value
    // Sort order: friends in the transfer priority set first, then chats with unread messages,
    // then friends with a positive lastSeen, then by name. A blank username falls back to the
    // public key, compared case-insensitively. Re-sorting runs only when the filtered list or the
    // priority set changes; the list is keyed by its contents, since without a search or folder
    // it is the model's own friends list, whose identity stays the same as friends load.
    val list = remember(filtered.toList(), priorityKeys) {
        filtered.sortedWith(compareByDescending<Friend> { it.publicKey in priorityKeys }
            .thenByDescending { it.unreadCount > 0 }
            .thenByDescending { it.lastSeen > 0 }
            .thenBy { it.username.ifBlank { it.publicKey }.lowercase() })
    }

    Box(Modifier.fillMaxSize()) {
        auroraBackdrop()
        Scaffold(
            // The top bar (ChatsScreenContent): the header (ChatsHeaderContent: the logo
            // with who is online, the scrolling actions, settings) and the search field that grows in.
            topBar = { ChatsScreenContent(onStories ?: {}, onlineCount, model, searchOpen, onQr, onApps ?: {}, onDocuments ?: {}, onChannels ?: {}, onBots ?: {}, onSettings, newStoryCount, showAddSheet, searchFocus) },
            containerColor = Color.Transparent
        ) { inner ->
            // Error text is drawn in the same Scaffold content slot as the list, without inner
            // padding, so it overlaps the top of the list rather than pushing it down.
            if (model.error != null) Text(model.error!!, color = Liquid.Dim, modifier = Modifier.padding(18.dp))
            // The list (FriendsScreenContent): with no friends yet, the profile card and
            // «Добавить контакт»; else ChatListBuilder's items (how many chats matched the search, the
            // profile card, the folder title ChatFolderHeaderItem, the folder strip ChatFolderStrip, the
            // chat rows FriendListItem2) and the chip of a chat dragged onto a folder tab. A tap on a row
            // opens the chat (by key and name), a long press released in place the profile.
            val openChat = { pk: String, _: String? -> list.firstOrNull { it.publicKey == pk }?.let { onChat(it, null) }; Unit }
            FriendsScreenContent(model, onSettings, showAddSheet, listBounds, searchOpen, query, list, activeFolder, foldersState as State<Float>,
                strings().chats_all_tab, list, folderStore, openChat, priorityKeys.toList(), selectedFolderId as MutableState<Boolean>,
                editFolderId as MutableState<Boolean>, showCreateFolder, folderBounds as SnapshotStateMap<String, Boolean>, draggedKey, draggedName,
                dragPosition, profileFriend as MutableState<Int>)(inner)
        }
    }

    if (showCreateFolder.value) {
        CreateFolderDialog(
            { showCreateFolder.value = false },
            { name -> folderStore.createFolder(name); showCreateFolder.value = false }
        )
    }

    val editingFolder = folders.firstOrNull { it.folderId == editFolderId.value }
    if (editingFolder != null) {
        // Only members who are still friends are passed in; keys of removed friends are left out
        // of the editor.
        val currentMembers = model.friends.filter { it.publicKey in editingFolder.members }
        // FolderEditDialog (GarrotecChatFolderDialogs.kt): the name applies on
        // save, a colour at once (ItemUpdater, modes 0 and 1), a member's cross takes
        // the key out of every folder.
        app.util.ChatFolderDialogs.FolderEditDialog(
            editingFolder, ArrayList<Any>(currentMembers),
            ItemUpdater(folderStore, editingFolder, 0),
            ItemUpdater(folderStore, editingFolder, 1),
            { member -> folderStore.assignMember((member as Friend).publicKey, null) },
            { folderStore.save(folders.filterNot { it.folderId == editingFolder.folderId }); editFolderId.value = null },
            { editFolderId.value = null }
        )
    }

    if (showAddSheet.value) AddFriendDialog(model) { showAddSheet.value = false }

    val profile = profileFriend.value
    if (profile != null) {
        ProfileComponents.showPublicProfile(model, profile.publicKey, profile.username, true, "",
            { profileFriend.value = null }, { onChat(profile, null); profileFriend.value = null })
    }
}

@Composable
@NonRestartableComposable
@JvmName("HeaderAction")
fun HeaderAction(
    icon: ImageVector,
    label: String,
    tint: Color,
    accent: Color,
    size: Dp,
    iconSize: Dp,
    badge: String,
    minWidth: Dp = 46.dp,
    onClick: () -> Unit
) = currentComposer.restartable(-970107297, ComposableRecomposer(icon, label, tint.value.toLong(), accent.value.toLong(), size.value, iconSize.value, badge, minWidth.value, onClick, 0, 0) as (Composer, Int) -> Unit) {
    // Column width is at least minWidth, so the badge text has room even when the button is
    // smaller. For example, with size 40.dp and the default minWidth, the column is 46.dp wide.
    Column(
        modifier = Modifier.width(maxOf(size, minWidth)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        glassAction(icon, label, tint, size.value, iconSize.value, onClick)
        // An empty badge adds no text row, so a header action without a badge is shorter than one
        // with a badge.
        if (badge.isNotEmpty()) {
            Text(
                badge,
                modifier = Modifier.padding(top = 3.dp),
                color = Color.White.copy(alpha = 0.72f),
                fontWeight = FontWeight.Medium,
                fontSize = 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
