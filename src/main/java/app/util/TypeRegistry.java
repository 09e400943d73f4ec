/*
 * Holds a fixed table of class-to-singleton pairs and a byte-array cast function. registerHandlers
 * passes 200 pairs, each a Class key and another class's static INSTANCE, to the given registry in
 * a fixed top-to-bottom order, while apply casts its input to byte[] whatever the mode. Two shared
 * instances exist: DEFAULT_INSTANCE, built eagerly with mode 1, and sInstance, created lazily with
 * mode 0 by ensureInstance.
 */
package app.util;

public final class TypeRegistry implements serialization.Serializer {
    /**
     * Stays null until ensureInstance runs; it is public and not final, so any code can read or
     * replace it.
     */
    public static TypeRegistry sInstance;
    /**
     * Built during class initialization, so it exists before any static method of this class runs.
     */
    public static final TypeRegistry DEFAULT_INSTANCE = new TypeRegistry(1);
    /**
     * Selects a branch in apply; values 0, 1 and 2 all lead to the same byte[] cast.
     */
    public final int mode;

    /**
     * Stores mode as given; no range is enforced, so any int is accepted.
     */
    public TypeRegistry(int mode) {
        this.mode = mode;
    }

    /**
     * Static synchronized, so it locks TypeRegistry.class; two threads calling at once still
     * create only one mode-0 instance, and later calls change nothing.
     */
    public static synchronized void ensureInstance() {
        if (sInstance == null) {
            // Mode 0 differs from DEFAULT_INSTANCE's mode 1, though apply treats both alike.
            sInstance = new TypeRegistry(0);
        }
    }

    /**
     * Uses none of this object's state, so every TypeRegistry passes the same pairs in the same
     * order. A null registry throws NullPointerException at the first call.
     */
    public void registerHandlers(encoding.AnalyticsKey registry) {
        // Reading an INSTANCE field initializes its class if that hasn't happened yet, so the
        // first run of this method can trigger each handler's static initializer, such as the
        // TypeMaps chains in the ClassHandler classes.
        registry.register(BrandColorsRecord.class, BrandColors.INSTANCE);
        // Keys come in three shapes: a Record key paired with its stem class, as here; a key
        // paired with an Encoder of the same stem, as MetricSample with MetricSampleEncoder; and
        // unrelated names, as ChatFolderDialogs with ChainHandlerSix.
        registry.register(PrivacyComposablesRecord.class, PrivacyComposables.INSTANCE);
        registry.register(ChatFolderDialogs.class, ChainHandlerSix.INSTANCE);
        registry.register(TimeFormatter.class, ChainHandlerThree.INSTANCE);
        registry.register(ScreenDialogsKt.class, ChainHandlerEight.INSTANCE);
        registry.register(MessageDialogKt.class, ChainHandlerThreeC.INSTANCE);
        registry.register(BotMiniAppDialogKt.class, AnimationUpdateLambda.INSTANCE);
        registry.register(DragStartHandlerRecord.class, DragStartHandler.INSTANCE);
        registry.register(ChatLambdaSource.class, ChatLambdaSourceEncoder.INSTANCE);
        registry.register(ChatLinkParser.class, Analytics.INSTANCE);
        registry.register(DragHandler2Record.class, DragHandler2.INSTANCE);
        registry.register(MetricSample.class, MetricSampleEncoder.INSTANCE);
        registry.register(ItemSelectAction2Record.class, ItemSelectAction2.INSTANCE);
        registry.register(CounterValue.class, CounterValueEncoder.INSTANCE);
        registry.register(ComposeScreenA.class, ComposeScreenAEncoder.INSTANCE);
        registry.register(SearchIconLambda.class, SearchIconLambdaEncoder.INSTANCE);
        // This key lives in the records package and is named fully qualified.
        registry.register(records.TraceEntry.class, TraceEntryEncoder.INSTANCE);
        registry.register(ComposableWebRtcViewRecord.class, ComposableWebRtcView.INSTANCE);
        // ClassHandler4's encode always throws, built from its first argument; its static block
        // starts its chain at GroupsLoadedBlock(3).
        registry.register(ClassHandler4Record.class, ClassHandler4.INSTANCE);
        registry.register(TimingStat.class, TimingStatEncoder.INSTANCE);
        registry.register(OutcomeInfo.class, OutcomeInfoEncoder.INSTANCE);
        registry.register(AttemptInfo.class, AttemptInfoEncoder.INSTANCE);
        registry.register(StatusDetail.class, StatusDetailEncoder.INSTANCE);
        // Names across a pair often don't match, as PermissionCompat with ChannelLiveMetaUpdate,
        // so find an entry by its key class when changing it.
        registry.register(PermissionCompat.class, ChannelLiveMetaUpdate.INSTANCE);
        registry.register(ChainHandlerTwoRecord.class, ChainHandlerTwo.INSTANCE);
        registry.register(ChannelsNeonSearchUpdateRecord.class, ChannelsNeonSearchUpdate.INSTANCE);
        registry.register(ComposableContentsC.class, CategoryCapsuleUpdate.INSTANCE);
        registry.register(AlbumDeckCardGraphicsRecord.class, AlbumDeckCardGraphics.INSTANCE);
        registry.register(AlbumDeckScopeUpdateRecord.class, AlbumDeckScopeUpdate.INSTANCE);
        registry.register(AlbumDeckEffectRecord.class, AlbumDeckEffect.INSTANCE);
        registry.register(PatternsRecord.class, Patterns.INSTANCE);
        registry.register(OptionSnapshot.class, OptionSnapshotEncoder.INSTANCE);
        registry.register(DragHandlerRecord.class, DragHandler.INSTANCE);
        registry.register(SummaryInfo.class, SummaryInfoEncoder.INSTANCE);
        registry.register(DragInfoRecord.class, DragInfo.INSTANCE);
        registry.register(ImageStyleRecord.class, ImageStyle.INSTANCE);
        registry.register(MediaCardStackContentLambdaRecord.class, MediaCardStackContentLambda.INSTANCE);
        registry.register(ChannelComposables2Record.class, ChannelComposables2.INSTANCE);
        registry.register(AvatarComposableRecord.class, AvatarComposable.INSTANCE);
        registry.register(ComposableHolderD.class, ItemCallback.INSTANCE);
        // ParcelWriter, whose static methods write LicenseParcel's fields, appears here only as a
        // key paired with MessageCategory.
        registry.register(ParcelWriter.class, MessageCategory.INSTANCE);
        registry.register(BatchInfo.class, BatchInfoEncoder.INSTANCE);
        registry.register(AlbumSpreadCardGraphicsRecord.class, AlbumSpreadCardGraphics.INSTANCE);
        // Reading ClassHandler7.INSTANCE runs that class's eight-level TypeMaps chain once, on
        // first access.
        registry.register(AttachmentJsonParser.class, ClassHandler7.INSTANCE);
        registry.register(BlockParser.class, DefaultLambdaSource.INSTANCE);
        registry.register(SecondLambdaSource.class, HintPopupContent.INSTANCE);
        registry.register(ChannelAvatarStateRecord.class, ChannelAvatarState.INSTANCE);
        registry.register(Pack.class, BubbleSize.INSTANCE);
        registry.register(FirstLambdaSource.class, RadialSendMenuUpdate.INSTANCE);
        registry.register(HapticCueMappingsRecord.class, HapticCueMappings.INSTANCE);
        registry.register(GameStateParserKt.class, ActionButtonHelper.INSTANCE);
        registry.register(ChessPieceIcons.class, GestureHandlerLambda.INSTANCE);
        registry.register(ServiceLocator.class, GesturePointerInput.INSTANCE);
        registry.register(ComposableListContentRecord.class, ComposableListContent.INSTANCE);
        registry.register(SegmentInfo.class, SegmentInfoEncoder.INSTANCE);
        registry.register(IconContentSingletons.class, IconContentSingletonsEncoder.INSTANCE);
        registry.register(VideoThumbnails.class, AddOptionButtonContent.INSTANCE);
        registry.register(BubbleModifiers.class, BodyLambdas.INSTANCE);
        registry.register(SpanUtils.class, CoverImageLambda.INSTANCE);
        registry.register(ComposableHolderC.class, ComposableHolderCEncoder.INSTANCE);
        registry.register(BotGrantStore.class, ReactionBar.INSTANCE);
        // CatalogRecord breaks the Record pattern: it pairs with KeyboardColors, not a Catalog
        // class.
        registry.register(CatalogRecord.class, KeyboardColors.INSTANCE);
        registry.register(AppEnvironment.class, CloseIconButton.INSTANCE);
        registry.register(LabelInfo.class, LabelInfoEncoder.INSTANCE);
        registry.register(DialogActionContent.class, CommentsBackdropDraw.INSTANCE);
        registry.register(AssetImageLoader.class, ByteSourceSupplier.INSTANCE);
        // Every value in this table is a static INSTANCE field, so one shared object per handler
        // class is passed, never a fresh instance.
        registry.register(AppSession.class, ChatItem.INSTANCE);
        registry.register(ReportBuilder.class, CommentsSyncEffect.INSTANCE);
        registry.register(AnimationConfig.class, LoadingToggle.INSTANCE);
        registry.register(AuditContent.class, BotErrorAction.INSTANCE);
        // ClassHandler1 and ClassHandler5 follow; each encode throws instead of returning, so a
        // registry that calls it for these keys receives that exception.
        registry.register(IndexedMainAction.class, ClassHandler1.INSTANCE);
        registry.register(ApprovalsFetcher.class, ClassHandler5.INSTANCE);
        registry.register(ButtonRowModel.class, ChannelCommentsContent.INSTANCE);
        registry.register(PelviVelSoundFactory.class, SendEffect.INSTANCE);
        registry.register(ReplyUnavailableBlock.class, ChannelDialogCallback.INSTANCE);
        registry.register(BooleanResultAction.class, ButtonContent2.INSTANCE);
        registry.register(SpanMetaJson.class, AuthorNameProducer.INSTANCE);
        // Dimens3 keys PelviVelTheme, while Dimens2Record further down keys Dimens2.
        registry.register(Dimens3.class, PelviVelTheme.INSTANCE);
        registry.register(TextFormatter.class, ChatTheme.INSTANCE);
        registry.register(PluralFormatter.class, DiskUsageEffect.INSTANCE);
        registry.register(PlayerConversionKt.class, AuthorCrownUpdate.INSTANCE);
        registry.register(PayloadParser.class, ReplyInfo.INSTANCE);
        registry.register(MarkerInfo.class, MarkerInfoEncoder.INSTANCE);
        registry.register(FlagInfo.class, FlagInfoEncoder.INSTANCE);
        registry.register(ResponseParser.class, AddOptionAction.INSTANCE);
        registry.register(ChunkInfo.class, ChunkInfoEncoder.INSTANCE);
        registry.register(BackgroundPermissionCheckKt.class, SearchState.INSTANCE);
        registry.register(ComposableLambdas.class, ComposableLambdasEncoder.INSTANCE);
        registry.register(ConfigInfo.class, ConfigInfoEncoder.INSTANCE);
        registry.register(ChainHandlerOneFRecord.class, ChainHandlerOneF.INSTANCE);
        registry.register(GaugeValue.class, GaugeValueEncoder.INSTANCE);
        registry.register(ChainHandlerOneERecord.class, ChainHandlerOneE.INSTANCE);
        registry.register(OpJsonParser.class, DateHeaderItem.INSTANCE);
        registry.register(ButtonLambdas2.class, ButtonLambdas2Encoder.INSTANCE);
        registry.register(ComposableHolderE.class, ChannelPostItemContent.INSTANCE);
        registry.register(ByteArrays.class, ChainHandlerFive.INSTANCE);
        registry.register(LineJoiner.class, MusicChipScopeUpdate.INSTANCE);
        registry.register(ComposableHolderJ.class, ComposableHolderJEncoder.INSTANCE);
        registry.register(ResultInfo.class, ResultInfoEncoder.INSTANCE);
        registry.register(WebViewSetup.class, DragFeedbackHandler.INSTANCE);
        // FullScreenDialogWindowKt is abstract and holds only a static composable; a Class literal
        // needs no instance, so abstract types work as keys.
        registry.register(FullScreenDialogWindowKt.class, OffsetLayer.INSTANCE);
        registry.register(WebUrls.class, WebUrlsEncoder.INSTANCE);
        registry.register(ImageProcessor.class, OffsetProgressLayer.INSTANCE);
        registry.register(InvoiceActions.class, DragEndYLambda.INSTANCE);
        registry.register(DragEndXLambdaRecord.class, DragEndXLambda.INSTANCE);
        registry.register(CallbackAdapter.class, ChannelComponents.INSTANCE);
        registry.register(LengthPrefixedReader.class, LengthPrefixedReaderEncoder.INSTANCE);
        registry.register(ManifestParser.class, ChainHandlerTwoC.INSTANCE);
        registry.register(Effect.class, ChainHandlerOne.INSTANCE);
        registry.register(StatInfo.class, StatInfoEncoder.INSTANCE);
        registry.register(DetailInfo.class, DetailInfoEncoder.INSTANCE);
        registry.register(ActionButtonKtRecord.class, ActionButtonKt.INSTANCE);
        registry.register(SettingsLambdaSource.class, SettingsLambdaSourceEncoder.INSTANCE);
        registry.register(ChannelNeonAvatarUpdateRecord.class, ChannelNeonAvatarUpdate.INSTANCE);
        registry.register(BackHandlers.class, BackHandlersEncoder.INSTANCE);
        // The key is a class from the Tink library's shaded protobuf package, named as it stands.
        registry.register(com.google.crypto.tink.shaded.protobuf.p0_2.class, ProtobufMessageEncoder.INSTANCE);
        registry.register(TrustRequestParser.class, TrustRequestParserEncoder.INSTANCE);
        // LicenseParser pairs with LicenseParserEncoder, following the Encoder-suffix pattern.
        registry.register(LicenseParser.class, LicenseParserEncoder.INSTANCE);
        registry.register(ChatCacheResetter.class, ChatCacheResetterEncoder.INSTANCE);
        registry.register(SnapshotInfo.class, SnapshotInfoEncoder.INSTANCE);
        registry.register(ComposeStateFactory.class, ComposeStateFactoryEncoder.INSTANCE);
        registry.register(ActionButton.class, ActionButtonEncoder.INSTANCE);
        registry.register(IdStatusMapping.class, PelviVelLocals.INSTANCE);
        registry.register(LoginApprovalWatcher.class, ActionButton2.INSTANCE);
        registry.register(HybridCrypto.class, HybridCryptoEncoder.INSTANCE);
        registry.register(ThemeColorsRecord.class, ThemeColors.INSTANCE);
        registry.register(PackageStreamsKt.class, PackageStreamsKtEncoder.INSTANCE);
        registry.register(ConnectResult.class, ConnectResultEncoder.INSTANCE);
        registry.register(FrameCodec.class, ChainHandlerOneB.INSTANCE);
        registry.register(WorkDatabaseMigrationKt.class, ChainHandlerZero.INSTANCE);
        registry.register(ChainHandlerTwoDRecord.class, ChainHandlerTwoD.INSTANCE);
        registry.register(RequestBodies.class, ChainHandlerThreeB.INSTANCE);
        registry.register(Dimens2Record.class, Dimens2.INSTANCE);
        registry.register(ComposeModifiers.class, ChannelInviteContent.INSTANCE);
        registry.register(AppCardNode.class, BoardSyncEffect.INSTANCE);
        registry.register(PermissionDisclosureDialog.class, PermissionDisclosureDialogEncoder.INSTANCE);
        registry.register(ReplyBarUpdateRecord.class, ReplyBarUpdate.INSTANCE);
        registry.register(TaskResults.class, ChannelOwnership.INSTANCE);
        registry.register(LinesReaderKt.class, ChannelCardArtDraw.INSTANCE);
        registry.register(PolylineMathKt.class, ChannelFilterTileUpdate.INSTANCE);
        registry.register(UploadProgressListener.class, ReplyFocusAction.INSTANCE);
        registry.register(AuthUiUtils.class, CommentsLoadEffect.INSTANCE);
        registry.register(ChannelLiveDotUpdateRecord.class, ChannelLiveDotUpdate.INSTANCE);
        registry.register(ChatWidgetUpdater.class, ChannelSectionTabsScrollHandler.INSTANCE);
        registry.register(ProgressInfo.class, ProgressInfoEncoder.INSTANCE);
        registry.register(FileStreamSupplier.class, ReplySentBlock.INSTANCE);
        registry.register(BotPaymentInfo.class, CommentReplyBarUpdater.INSTANCE);
        registry.register(ChannelAvatarRecord.class, ChannelAvatar.INSTANCE);
        registry.register(ChannelSectionTabsUpdateRecord.class, ChannelSectionTabsUpdate.INSTANCE);
        registry.register(ChannelPulseStripUpdateRecord.class, ChannelPulseStripUpdate.INSTANCE);
        registry.register(ActionItem.class, ActionItemEncoder.INSTANCE);
        registry.register(BotButton.class, AccentColor.INSTANCE);
        // ClassHandler3 and ClassHandler6 are registered back to back; both throw from encode like
        // the other ClassHandler singletons.
        registry.register(ChatLambdaSingletons.class, ClassHandler3.INSTANCE);
        registry.register(ClassHandler6Record.class, ClassHandler6.INSTANCE);
        registry.register(ChannelSectionEmptyContentRecord.class, ChannelSectionEmptyContent.INSTANCE);
        registry.register(ErrorInfo.class, ErrorInfoEncoder.INSTANCE);
        registry.register(StoryReplyParser.class, CommentDayDividerUpdate.INSTANCE);
        registry.register(BotAudienceKt.class, BotAudienceKtEncoder.INSTANCE);
        registry.register(CommentEntryRecord.class, CommentEntry.INSTANCE);
        registry.register(ChatListItemRecord.class, ChatListItem.INSTANCE);
        registry.register(NullChecks.class, NullChecksEncoder.INSTANCE);
        registry.register(DocFavoritesKt.class, DocFavoritesKtEncoder.INSTANCE);
        registry.register(ChannelRoomBotsDialogKt.class, ChannelRoomBotsDialogKtEncoder.INSTANCE);
        registry.register(InvoiceIssueDialogKt.class, InvoiceIssueDialogKtEncoder.INSTANCE);
        registry.register(TimestampInfo.class, TimestampInfoEncoder.INSTANCE);
        // RandomUuid, an abstract holder of one static method, is keyed to RandomUuidEncoder.
        registry.register(RandomUuid.class, RandomUuidEncoder.INSTANCE);
        registry.register(FieldTextLambda.class, StartPlaybackTask.INSTANCE);
        registry.register(ChannelPostImageLoaderRecord.class, ChannelPostImageLoader.INSTANCE);
        registry.register(ComposableHolderARecord.class, ComposableHolderA.INSTANCE);
        registry.register(EpochCodec.class, AlbumDeckPointerInput.INSTANCE);
        registry.register(IdentityFactory.class, AlbumSpreadEffect.INSTANCE);
        registry.register(BotCircleButtonUpdater.class, ClipboardCopyAction.INSTANCE);
        registry.register(BotIconTileUpdater.class, ClearTempFilesBlock.INSTANCE);
        registry.register(CrownDrawLambdaRecord.class, CrownDrawLambda.INSTANCE);
        // LicenseCallback has five abstract methods; as a key only its Class object matters,
        // paired with ChatColors.
        registry.register(LicenseCallback.class, ChatColors.INSTANCE);
        registry.register(DurationInfo.class, DurationInfoEncoder.INSTANCE);
        registry.register(DecryptResult.class, OptionFieldContent.INSTANCE);
        registry.register(DatabaseWrapperCache.class, DrawBarsLambda.INSTANCE);
        registry.register(ReporterEffectRecord.class, ReporterEffect.INSTANCE);
        registry.register(SystemBarsHelper.class, LoadMediaBytes.INSTANCE);
        registry.register(IndicatorRecomposeRecord.class, IndicatorRecompose.INSTANCE);
        registry.register(SizeInfo.class, SizeInfoEncoder.INSTANCE);
        registry.register(DriveKeyHolder.class, CyclingGlyphRecompose.INSTANCE);
        registry.register(ActivityTypeRecord.class, ActivityType.INSTANCE);
        registry.register(SectionIconsRecord.class, SectionIcons.INSTANCE);
        registry.register(AccessKeyValidator.class, MessageTextFormatter.INSTANCE);
        registry.register(LazyRowItemContent2Record.class, LazyRowItemContent2.INSTANCE);
        registry.register(Channel2Record.class, Channel2.INSTANCE);
        registry.register(ChatLambdaA.class, SendHandler.INSTANCE);
        // ClassHandler2's initialization is the heaviest here: two TypeMaps chains of eleven and
        // three levels plus an unmodifiable HashMap copy.
        registry.register(ClassHandler2Record.class, ClassHandler2.INSTANCE);
        registry.register(MessageJsonCodec.class, BackdropLayer.INSTANCE);
        registry.register(MessageLoaderRecord.class, MessageLoader.INSTANCE);
        registry.register(PathParser.class, ChannelScreenLambdas.INSTANCE);
        registry.register(AwaitGestureBlockRecord.class, AwaitGestureBlock.INSTANCE);
        registry.register(ChatComposables.class, ChatComposablesEncoder.INSTANCE);
        registry.register(PlaceholderLambdaRecord.class, PlaceholderLambda.INSTANCE);
        registry.register(BotButtons.class, ThemeColors2.INSTANCE);
        registry.register(BitMixer.class, AuthBackgroundHelper.INSTANCE);
        registry.register(Hasher.class, HasherEncoder.INSTANCE);
        // Last pair; calls run top to bottom, so a pair added below is passed after all existing
        // ones.
        registry.register(MediaPermissions.class, DragSettleAction.INSTANCE);
    }

    /**
     * Both switch branches perform the same cast, so mode never changes the result.
     */
    @Override
    public Object apply(Object input) {
        switch (this.mode) {
            case 2:
                // Null input returns null, since casting null always succeeds; a non-null value
                // that isn't a byte[] throws ClassCastException.
                return (byte[]) input;
            default:
                // Covers modes 0, 1 and any other value besides 2.
                return (byte[]) input;
        }
    }
}
