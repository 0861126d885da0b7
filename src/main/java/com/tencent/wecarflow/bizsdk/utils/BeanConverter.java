/*
 * Converts between the app's internal media beans (news, podcast, radio, music, book chapters,
 * broadcast, custom audio, sound effects, editable parameters) and the SDK's Flow* beans. Most
 * forward converters copy a chosen set of values into flat Flow fields and also store the whole
 * source bean in the meta byte array through ParcelUtils.toBytes. The reverse converters read
 * almost nothing from the flat fields; they rebuild the source bean from meta with that type's
 * Parcelable CREATOR, so they only give a result for objects whose meta holds bytes of the
 * expected type. Single reverse converters catch any Throwable, log it and return null, and most
 * list versions drop those nulls. The sound-effect and editable-parameter converters copy fields
 * only and keep no meta.
 */
package com.tencent.wecarflow.bizsdk.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.ChapterInfo;
import com.tencent.wecarflow.bean.FlowTrackContent;
import com.tencent.wecarflow.bean.FlowTrackContentTrack;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.bean.SingerItemBean;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastProgramMediaInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowCustomContentInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowEditableParamItem;
import com.tencent.wecarflow.bizsdk.bean.FlowEditablePresetEffectItem;
import com.tencent.wecarflow.bizsdk.bean.FlowEditablePresetParamItem;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedFlowInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastBookChapterInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTrack;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTrackInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSoundEffectItemBean;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.media.bean.EditableParamItem;
import com.tencent.wecarflow.media.bean.EditablePresetEffectItem;
import com.tencent.wecarflow.media.bean.EditablePresetParamItem;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Holds no state beyond the log tag; every method is static and works only on its arguments, and
 * baseSongItemBeanConverter also changes its argument by calling initHot on it.
 */
public class BeanConverter {
    /**
     * Prefix for every error logged when decoding or converting a bean fails.
     */
    private static final String TAG = "BeanConverter";

    /**
     * A null collection counts as empty, so callers can pass a possibly missing list without
     * checking it first.
     */
    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Compares only the inner id string of each FlowContentID and ignores its source info, so ids
     * "a" with two different sources still match. TextUtils.equals returns true when both inner
     * strings are null. A null bean or a null FlowContentID on either side always gives false.
     */
    public static boolean isSameFlowMediaBean(FlowMediaBasicInfo bean1, FlowMediaBasicInfo bean2) {
        if (bean1 != null && bean2 != null
                && bean1.getId() != null && bean2.getId() != null) {
            return TextUtils.equals(bean1.getId().getId(), bean2.getId().getId());
        }
        return false;
    }

    /**
     * Rebuilds the NewsMediaBean stored in meta by flowNewsInfoConverter. Returns null when meta
     * is null or when unparcelling throws, for example because meta holds bytes of another type;
     * the error is only logged.
     */
    public static NewsMediaBean newsMediaBeanConverter(@androidx.annotation.NonNull FlowNewsInfo newsInfo) {
        try {
            if (newsInfo.meta != null) {
                return ParcelUtils.fromBytes(newsInfo.meta, NewsMediaBean.CREATOR);
            }
        } catch (Throwable throwable) {
            LogUtils.error(TAG, "newsMediaBeanConverter error: " + throwable.getMessage());
        }
        return null;
    }

    /**
     * The list is sized for the input, but entries whose conversion gives null are skipped, so the
     * result can be shorter than the input and never holds null.
     */
    public static List<NewsMediaBean> newsMediaBeansListConverter(@androidx.annotation.NonNull List<FlowNewsInfo> newsFlowInfoList) {
        List<NewsMediaBean> newsItemList = new ArrayList<>(newsFlowInfoList.size());
        for (FlowNewsInfo flowNewsInfo : newsFlowInfoList) {
            NewsMediaBean newsMediaBean = newsMediaBeanConverter(flowNewsInfo);
            if (newsMediaBean != null) {
                newsItemList.add(newsMediaBean);
            }
        }
        return newsItemList;
    }

    /**
     * The id pairs the item id with its source info, and the flat fields repeat a subset of the
     * bean's values; the whole bean also goes into meta so newsMediaBeanConverter can restore
     * every field later.
     */
    public static FlowNewsInfo flowNewsInfoConverter(@androidx.annotation.NonNull NewsMediaBean newsMediaBean) {
        FlowNewsInfo flowNewsInfo = new FlowNewsInfo();
        flowNewsInfo.id = new FlowContentID(newsMediaBean.getItemId(), newsMediaBean.getSourceInfo());
        flowNewsInfo.itemType = newsMediaBean.getItemType();

        flowNewsInfo.newsFrom = newsMediaBean.getItemAuthor();
        flowNewsInfo.cover = newsMediaBean.getItemImageUrl();
        flowNewsInfo.title = newsMediaBean.getItemTitle();
        flowNewsInfo.pubTime = newsMediaBean.getPublishTime();
        flowNewsInfo.duration = newsMediaBean.getItemDuration();
        // Must stay the last step so the serialized bytes match the bean that the flat fields were
        // read from.
        flowNewsInfo.meta = ParcelUtils.toBytes(newsMediaBean);
        return flowNewsInfo;
    }

    /**
     * The raw feed items first pass through BeanUtils.convertNewsFeedList, and each resulting
     * NewsMediaBean is then converted; nothing is filtered here, so the output matches that
     * intermediate list one to one.
     */
    public static List<FlowNewsInfo> flowNewsInfoListConverter(@androidx.annotation.NonNull List<NewsItemBean> newsFeedList) {
        List<NewsMediaBean> newsMediaBeanList = BeanUtils.convertNewsFeedList(newsFeedList);
        List<FlowNewsInfo> flowNewsInfos = new ArrayList<>(newsMediaBeanList.size());
        for (NewsMediaBean item : newsMediaBeanList) {
            FlowNewsInfo flowNewsInfo = flowNewsInfoConverter(item);
            flowNewsInfos.add(flowNewsInfo);
        }
        return flowNewsInfos;
    }

    /**
     * The show id is turned into a string with String.valueOf for the FlowContentID, while index
     * takes the bean's own getId value, so id and index come from two different fields of the
     * bean.
     */
    public static FlowPodcastInfo flowPodcastInfoConverter(@NonNull AlbumProgramBean albumProgramBean) {
        FlowPodcastInfo flowPodcastInfo = new FlowPodcastInfo();
        flowPodcastInfo.title = albumProgramBean.getShowName();
        flowPodcastInfo.albumTitle = albumProgramBean.getAlbumTitle();
        flowPodcastInfo.cover = albumProgramBean.getAlbumCover();
        flowPodcastInfo.duration = albumProgramBean.getShowDuration();
        flowPodcastInfo.hasUpdated = albumProgramBean.isHasUpdated();
        flowPodcastInfo.lastPosition = albumProgramBean.getLastPosition();
        flowPodcastInfo.id = new FlowContentID(String.valueOf(albumProgramBean.getShowId()), albumProgramBean.getSourceInfo());
        flowPodcastInfo.index = albumProgramBean.getId();
        // Only an unplayable code of exactly 0 marks the item playable; any other code, such as 1
        // or -1, sets playable to false and the message is carried along for the caller to show.
        flowPodcastInfo.playable = albumProgramBean.unplayable_code == 0;
        flowPodcastInfo.unplayableMsg = albumProgramBean.unplayable_msg;
        // The full AlbumProgramBean goes into meta so podcastBeanConverter can rebuild it
        // unchanged.
        flowPodcastInfo.meta = ParcelUtils.toBytes(albumProgramBean);
        return flowPodcastInfo;
    }

    public static List<FlowPodcastInfo> flowPodcastInfoListConverter(@NonNull List<AlbumProgramBean> podcastInfoList) {
        List<FlowPodcastInfo> infoList = new ArrayList<>(podcastInfoList.size());
        for (AlbumProgramBean item : podcastInfoList) {
            FlowPodcastInfo flowPodcastInfo = flowPodcastInfoConverter(item);
            infoList.add(flowPodcastInfo);
        }
        return infoList;
    }

    /**
     * Inverse of flowPodcastInfoConverter: decodes meta with AlbumProgramBean.CREATOR and returns
     * null when meta is null or decoding fails.
     */
    public static AlbumProgramBean podcastBeanConverter(@NonNull FlowPodcastInfo flowPodcastInfo) {
        try {
            if (flowPodcastInfo.meta != null) {
                return ParcelUtils.fromBytes(flowPodcastInfo.meta, AlbumProgramBean.CREATOR);
            }
        } catch (Throwable throwable) {
            LogUtils.error(TAG, "podcastBeanConverter error: " + throwable.getMessage());
        }
        return null;
    }

    /**
     * Nulls from podcastBeanConverter are dropped, so the output can be shorter than the input.
     */
    public static List<AlbumProgramBean> podcastBeansListConverter(@NonNull List<FlowPodcastInfo> flowPodcastInfos) {
        List<AlbumProgramBean> podcastItemList = new ArrayList<>(flowPodcastInfos.size());
        for (FlowPodcastInfo flowPodcastInfo : flowPodcastInfos) {
            AlbumProgramBean podcastItem = podcastBeanConverter(flowPodcastInfo);
            if (podcastItem != null) {
                // The decoded bean holds the position saved when meta was written; copying
                // lastPosition from the Flow object makes a position updated on the Flow side
                // after conversion win over that older value.
                podcastItem.setLastPosition(flowPodcastInfo.lastPosition);
                podcastItemList.add(podcastItem);
            }
        }
        return podcastItemList;
    }

    // 音乐相关转换
    public static FlowMusicInfo baseSongItemBeanConverter(@NonNull BaseSongItemBean baseSongItemBean) {
        // The whole conversion sits in one try, so any exception thrown by a getter, by the singer
        // loop or by serialization makes the method return null instead of a partly filled object.
        try {
            FlowMusicInfo flowMusicInfo = new FlowMusicInfo();
            // Called before any field is read, so isHot below and the bytes written into meta both
            // reflect the state after initHot.
            baseSongItemBean.initHot();
            flowMusicInfo.cover = baseSongItemBean.album_pic;
            flowMusicInfo.smallCover = baseSongItemBean.getAlbum_pic_300x300();
            flowMusicInfo.albumName = baseSongItemBean.getAlbum_name();
            flowMusicInfo.albumId = new FlowContentID(baseSongItemBean.getAlbumId(), baseSongItemBean.getSourceInfo());
            flowMusicInfo.playable = baseSongItemBean.getPlayable();
            flowMusicInfo.userOwner = baseSongItemBean.getUserOwnRule();
            flowMusicInfo.unPlayableCode = baseSongItemBean.getUnplayableCodeBaseSongItemBean();
            flowMusicInfo.unPlayableMsg = baseSongItemBean.getUnplayableMsg();

            flowMusicInfo.isVip = baseSongItemBean.isVip();
            flowMusicInfo.singerName = baseSongItemBean.getFirstSingerName();
            flowMusicInfo.singerImg = baseSongItemBean.getSinger_pic_300x300();
            flowMusicInfo.singerId = new FlowContentID(baseSongItemBean.getSinger_id(), baseSongItemBean.getSourceInfo());
            flowMusicInfo.musicId = new FlowContentID(baseSongItemBean.getSong_id(), baseSongItemBean.getSourceInfo());
            flowMusicInfo.musicName = baseSongItemBean.getSong_name();
            flowMusicInfo.musicDuration = baseSongItemBean.getSongPlayTime();
            // The favourite flag is taken from the bean's hot state; flowMusicInfoConverter writes
            // it back with setHotValue on the way in.
            flowMusicInfo.isFavored = baseSongItemBean.isHot();

            flowMusicInfo.userHeaderImg = baseSongItemBean.getOrderUserHeadImg();
            flowMusicInfo.tryPlayStart = baseSongItemBean.getTryPlayStart();
            flowMusicInfo.tryPlayEnd = baseSongItemBean.getTryPlayEnd();

            // 音质相关
            flowMusicInfo.hasHQ = baseSongItemBean.getHasHq() == 1;
            // Each quality flag, including hasHQ just above, is true only when its getter returns
            // exactly 1; a value of 0, 2 or -1 all give false.
            flowMusicInfo.hasSQ = baseSongItemBean.getHasSq() == 1;
            flowMusicInfo.hasXQ = baseSongItemBean.getHasXq() == 1;
            flowMusicInfo.hasAtmos = baseSongItemBean.getHasAtmos() == 1;
            flowMusicInfo.hasDobly = baseSongItemBean.getHasDolby() == 1;

            flowMusicInfo.isTryPlayable = baseSongItemBean.isTryPlayable();
            flowMusicInfo.isUseTryPlay = baseSongItemBean.isUseTryUrl();

            // The karaoke id is built with an empty source string instead of the song's source
            // info.
            flowMusicInfo.kSongId = new FlowContentID(baseSongItemBean.getkSongMid(), "");

            // singerList is only assigned when the other-singer list has at least one entry; for a
            // null or empty list it is left untouched on the new FlowMusicInfo.
            if (isCollectionNotEmpty(baseSongItemBean.getOther_singer_list())) {
                flowMusicInfo.singerList = new ArrayList<FlowSingerInfo>(baseSongItemBean.getOther_singer_list().size());
                for (SingerItemBean musicItemBean : baseSongItemBean.getOther_singer_list()) {
                    FlowSingerInfo flowSingerInfo = new FlowSingerInfo();
                    flowSingerInfo.singerId = new FlowContentID(musicItemBean.getSingerId(), musicItemBean.getSourceInfo());
                    flowSingerInfo.singerImg = musicItemBean.getSingerPic();
                    flowSingerInfo.singerName = musicItemBean.getSingerName();
                    // As with podcasts, a singer is playable only when its unplayable code is
                    // exactly 0.
                    flowSingerInfo.isPlayable = musicItemBean.getUnplayableCode() == 0;
                    flowSingerInfo.unPlayableMsg = musicItemBean.getUnplayableMsg();

                    // These three values are fixed for every singer entry whatever the song's own
                    // source or type.
                    flowSingerInfo.from = "";
                    flowSingerInfo.mediaType = "music";
                    flowSingerInfo.itemType = "singer";
                    flowMusicInfo.singerList.add(flowSingerInfo);
                }
            }

            // Serialized after initHot and after all reads, so the stored bean carries the same
            // hot state as isFavored.
            flowMusicInfo.meta = ParcelUtils.toBytes(baseSongItemBean);
            return flowMusicInfo;
        } catch (Throwable throwable) {
            // Only the exception message is logged; the caller just sees a null return.
            LogUtils.error(TAG, "BaseSongItemBeanConverter error: " + throwable.getMessage());
        }
        return null;
    }

    /**
     * Unlike the news and podcast list converters, nulls are not removed, so the output has
     * exactly one entry per input and holds null wherever baseSongItemBeanConverter failed.
     */
    public static List<FlowMusicInfo> baseSongItemBeanListConverter(@NonNull List<BaseSongItemBean> beanList) {
        List<FlowMusicInfo> musicInfos = new ArrayList<>(beanList.size());
        for (BaseSongItemBean item : beanList) {
            FlowMusicInfo flowMusicInfo = baseSongItemBeanConverter(item);
            musicInfos.add(flowMusicInfo);
        }
        return musicInfos;
    }

    /**
     * Decodes the stored BaseSongItemBean and returns null when meta is null or decoding throws.
     */
    public static BaseSongItemBean flowMusicInfoConverter(@NonNull FlowMusicInfo info) {
        try {
            if (info.meta != null) {
                BaseSongItemBean baseSongItemBean = ParcelUtils.fromBytes(info.meta, BaseSongItemBean.CREATOR);
                // isFavored is the one flat field read back, so a favourite change made on the
                // Flow object after conversion is applied to the rebuilt bean.
                baseSongItemBean.setHotValue(info.isFavored);
                return baseSongItemBean;
            }
        } catch (Throwable throwable) {
            LogUtils.error(TAG, "FlowMusicInfoConverter error: " + throwable.getMessage());
        }
        return null;
    }

    /**
     * No filtering here either: each input yields one entry, which is null when meta was missing
     * or could not be decoded.
     */
    public static List<BaseSongItemBean> flowMusicInfoListConverter(@NonNull List<FlowMusicInfo> flowMusicInfoList) {
        List<BaseSongItemBean> beanList = new ArrayList<>(flowMusicInfoList.size());
        for (FlowMusicInfo item : flowMusicInfoList) {
            BaseSongItemBean music = flowMusicInfoConverter(item);
            beanList.add(music);
        }
        return beanList;
    }

    /**
     * Only the first entry of track.tracks is used, and its meta must hold bytes written from a
     * FlowTrackContentTrack, as flowPodcastTrackInfoConverter stores. A null or empty track list
     * returns null, and a missing play URL, album or album id throws inside the try and also
     * yields null.
     */
    public static AlbumProgramBean trackBeansConverter(@NonNull FlowPodcastTrack track) {
        try {
            if (track.tracks != null && !track.tracks.isEmpty()) {
                // The decoded track is read inside the anonymous ProgramUrl below, which is why it
                // is a local that is never reassigned.
                FlowTrackContentTrack trackContentTrack = ParcelUtils.fromBytes(track.tracks.get(0).meta, FlowTrackContentTrack.CREATOR);
                AlbumProgramBean albumProgramBean = new AlbumProgramBean();
                // The instance initializer of an anonymous subclass copies the three quality URLs
                // from the decoded track into the new ProgramUrl.
                albumProgramBean.setPlayUrl(new AlbumProgramBean.ProgramUrl() {
                    {
                        high = trackContentTrack.play_url.high;
                        medium = trackContentTrack.play_url.medium;
                        small = trackContentTrack.play_url.small;
                    }
                });
                // The duration is narrowed to int to fit setShowDuration.
                albumProgramBean.setShowDuration((int) trackContentTrack.show_duration);
                albumProgramBean.setShowId(trackContentTrack.show_id);
                albumProgramBean.setShowName(trackContentTrack.show_name);
                albumProgramBean.setAlbum_title(track.album.title);
                albumProgramBean.setAlbum_cover(track.album.cover);
                albumProgramBean.setAlbum_id(track.album.id.getId());
                albumProgramBean.setFrom(track.album.from);
                // The index string is parsed as a decimal int, so "3" sets id 3; a non-numeric or
                // null index throws NumberFormatException, which the catch turns into a null
                // return.
                albumProgramBean.setId(Integer.parseInt(track.tracks.get(0).index));
                return albumProgramBean;
            }
        } catch (Throwable throwable) {
            LogUtils.error(TAG, "podcastBeanConverter error: " + throwable.getMessage());
        }
        return null;
    }

    /**
     * Tracks that yield null are skipped, so the result can be shorter than the input.
     */
    public static List<AlbumProgramBean> trackBeansListConverter(@NonNull List<FlowPodcastTrack> podcastTracks) {
        List<AlbumProgramBean> podcastItemList = new ArrayList<>(podcastTracks.size());
        for (FlowPodcastTrack track : podcastTracks) {
            AlbumProgramBean podcastItem = trackBeansConverter(track);
            if (podcastItem != null) {
                podcastItemList.add(podcastItem);
            }
        }
        return podcastItemList;
    }

    /**
     * Overload for radio items: the item id becomes the content id, and the container id with the
     * same source info becomes the album id.
     */
    public static FlowPodcastInfo flowPodcastInfoConverter(@NonNull RadioMediaBean radio) {
        FlowPodcastInfo flowTrackPlayInfo = new FlowPodcastInfo();
        flowTrackPlayInfo.id = new FlowContentID(String.valueOf(radio.getItemId()), radio.getSourceInfo());
        flowTrackPlayInfo.albumId = new FlowContentID(radio.getItemContainerId(), radio.getSourceInfo());
        flowTrackPlayInfo.cover = radio.getItemImageUrl();
        // The radio item's author fills the album title field.
        flowTrackPlayInfo.albumTitle = radio.getItemAuthor();
        flowTrackPlayInfo.title = radio.getItemTitle();
        flowTrackPlayInfo.duration = radio.getItemDuration();
        flowTrackPlayInfo.lastPosition = radio.getLastPosition();
        flowTrackPlayInfo.index = radio.getItemIndex();

        flowTrackPlayInfo.from = radio.getFrom();

        // The full RadioMediaBean is stored; note that podcastBeanConverter decodes meta as an
        // AlbumProgramBean, so it is not the reverse of this overload.
        flowTrackPlayInfo.meta = ParcelUtils.toBytes(radio);
        return flowTrackPlayInfo;
    }

    /**
     * No try block here, so an exception from a getter or from toBytes propagates to the caller
     * and no partial list is returned.
     */
    public static List<FlowPodcastBookChapterInfo> flowBookChapterInfoListConverter(@NonNull List<ChapterInfo> chapterInfoList) {
        List<FlowPodcastBookChapterInfo> chapterInfos = new ArrayList<>(chapterInfoList.size());
        for (ChapterInfo item : chapterInfoList) {
            FlowPodcastBookChapterInfo info = new FlowPodcastBookChapterInfo();
            info.id = new FlowContentID(item.getChapterUid(), item.getSourceInfo());
            info.index = item.getChapterIdx();
            info.title = item.getTitle();
            info.wordCount = item.getWordCount();
            // The chapter offset is stored as lastPosition, which bookChapterBeansListConverter
            // writes back.
            info.lastPosition = item.getChapterOffset();
            info.meta = ParcelUtils.toBytes(item);
            chapterInfos.add(info);
        }

        return chapterInfos;
    }

    /**
     * Each chapter is decoded in its own try, so one bad or missing meta skips only that chapter
     * and the rest are still returned in order.
     */
    public static List<ChapterInfo> bookChapterBeansListConverter(@NonNull List<FlowPodcastBookChapterInfo> chapterInfoList) {
        List<ChapterInfo> bookChapters = new ArrayList<>(chapterInfoList.size());
        for (FlowPodcastBookChapterInfo item : chapterInfoList) {
            try {
                if (item.meta != null) {
                    ChapterInfo chapterInfo = ParcelUtils.fromBytes(item.meta, ChapterInfo.CREATOR);
                    // lastPosition is narrowed to int before being written back as the chapter
                    // offset, so a position updated on the Flow side replaces the value held in
                    // the stored bytes.
                    chapterInfo.setChapterOffset((int)item.lastPosition);
                    bookChapters.add(chapterInfo);
                }
            } catch (Throwable throwable) {
                LogUtils.error(TAG, "bookChapterBeansListConverter error: " + throwable.getMessage());
            }
        }
        return bookChapters;
    }

    /**
     * Each preset's params array must be non-null, since its length is read directly; the output
     * array keeps the same length and order as the input.
     */
    public static List<FlowEditablePresetEffectItem> editablePresetEffectConverter(@NonNull List<EditablePresetEffectItem> effectSetList) {
        List<FlowEditablePresetEffectItem> effectList = new ArrayList<>();
        for (EditablePresetEffectItem presetEffectSet : effectSetList) {
            FlowEditablePresetEffectItem effectItem = new FlowEditablePresetEffectItem();
            effectItem.presetName = presetEffectSet.presetName;
            effectItem.presetDesc = presetEffectSet.presetDesc;
            // A fresh array is allocated per preset and each element is converted below, so the
            // Flow item does not share the source array.
            effectItem.params = new FlowEditablePresetParamItem[presetEffectSet.params.length];
            for (int paramIndex = 0; paramIndex < presetEffectSet.params.length; paramIndex++) {
                effectItem.params[paramIndex] = editablePresetParamConverter(presetEffectSet.params[paramIndex]);
            }

            effectList.add(effectItem);
        }

        return effectList;
    }

    /**
     * Maps isStr, str and value onto isStrValue, strValue and floatValue; both the string and
     * float values are copied whatever isStr says.
     */
    public static FlowEditablePresetParamItem editablePresetParamConverter(@NonNull EditablePresetParamItem item) {
        FlowEditablePresetParamItem param = new FlowEditablePresetParamItem();
        param.isStrValue = item.isStr;
        param.strValue = item.str;
        param.floatValue = item.value;
        param.name = item.name;
        return param;
    }

    /**
     * Converts each bean in order with soundEffectBeanConverter; one null bean or null array
     * inside it throws and stops the whole list.
     */
    public static List<FlowSoundEffectItemBean> soundEffectListConverter(@NonNull List<SoundEffectItemBean> soundEffectItemBeanList) {

        List<FlowSoundEffectItemBean>  list = new ArrayList<>();
        for (SoundEffectItemBean bean : soundEffectItemBeanList) {
            FlowSoundEffectItemBean temp = soundEffectBeanConverter(bean);
            list.add(temp);
        }
        return list;
    }
    /**
     * Copies scalar fields directly and gives the three array fields new arrays.
     */
    public static FlowSoundEffectItemBean soundEffectBeanConverter(@NonNull SoundEffectItemBean bean) {
        FlowSoundEffectItemBean temp = new FlowSoundEffectItemBean();
        temp.id = bean.id;
        temp.type = bean.type;
        temp.name = bean.name;
        // copyOfRange from 0 to the full length returns a new array with the same elements, so
        // changes to the Flow bean's tags do not reach the source array; a null tags array throws
        // NullPointerException.
        temp.tags = Arrays.copyOfRange(bean.tags,0, bean.tags.length);
        temp.listIconLink =  bean.listIconLink;
        temp.listNamingIconLink = bean.listNamingIconLink;
        temp.detailIconLink = bean.detailIconLink;
        temp.backImageLink = bean.backImageLink;
        temp.description = bean.description;
        temp.songListIds = Arrays.copyOfRange(bean.songListIds,0, bean.songListIds.length);
        temp.shareImageLink = bean.shareImageLink;
        temp.shareDesc = bean.shareDesc;
        temp.customJson = bean.customJson;
        temp.flags = Arrays.copyOfRange(bean.flags,0, bean.flags.length);
        return temp;
    }

    /**
     * Maps each Flow parameter back with editableParamRollbackConverter, keeping order and count.
     */
    public static List<EditableParamItem> editableListParamRollbackConverter(@NonNull List<FlowEditableParamItem> infoList) {
        List<EditableParamItem> params = new ArrayList<>();
        for (FlowEditableParamItem item : infoList) {
            EditableParamItem info = editableParamRollbackConverter(item);
            params.add(info);
        }
        return params;
    }

    /**
     * Forward mapping of editable parameters; editableParamRollbackConverter is its inverse.
     */
    public static List<FlowEditableParamItem> editableParamConverter(@NonNull List<EditableParamItem> paramList) {
        List<FlowEditableParamItem> flowEditableParamItems = new ArrayList<>();
        for (EditableParamItem item : paramList) {
            FlowEditableParamItem param = new FlowEditableParamItem();
            // The source's default value becomes defaultFloatValue and its str becomes
            // defaultStrValue, the names the rollback reads back.
            param.defaultFloatValue = item.defaultValue;
            param.isStrValue = item.isStr;
            param.maxValue = item.maxValue;
            param.minValue = item.minValue;
            param.defaultStrValue = item.str;
            param.name = item.name;
            param.unit = item.unit;

            flowEditableParamItems.add(param);
        }
        return flowEditableParamItems;
    }

    public static EditableParamItem editableParamRollbackConverter(@NonNull FlowEditableParamItem item) {
        // The constructor arguments are positional, so this order, name, unit, isStrValue, min,
        // max, default float, default string, must match EditableParamItem's constructor; swapping
        // min and max would compile and silently invert the range.
        EditableParamItem param = new EditableParamItem(item.name, item.unit, item.isStrValue,
                item.minValue, item.maxValue, item.defaultFloatValue, item.defaultStrValue);

        return param;
    }

    /**
     * trackContent supplies the album-level values shared by every track, and each
     * FlowTrackContentTrack supplies its own id, title, duration and index. Neither argument is
     * checked for null, and an empty track list gives an empty result.
     */
    public static List<FlowPodcastTrackInfo> flowPodcastTrackInfoConverter(FlowTrackContent trackContent,
                                                                           List<FlowTrackContentTrack> trackContentTracks) {
        List<FlowPodcastTrackInfo> typeTrackList = new ArrayList<>();

        for (FlowTrackContentTrack track : trackContentTracks) {
            FlowPodcastTrackInfo trackInfo = new FlowPodcastTrackInfo();

            trackInfo.id = new FlowContentID(track.show_id, track.source_info);
            trackInfo.title = track.show_name;
            trackInfo.duration = track.show_duration;
            trackInfo.index = track.show_index;

            // Cover, album id and source come from the parent content, so every track in the
            // result gets the same three values.
            trackInfo.cover = trackContent.cover;
            trackInfo.albumId = new FlowContentID(trackContent.id, trackContent.source_info);
            trackInfo.from = trackContent.from;

            // Storing the raw track lets trackBeansConverter later decode it with
            // FlowTrackContentTrack.CREATOR.
            trackInfo.meta = ParcelUtils.toBytes(track);

            typeTrackList.add(trackInfo);
        }
        return typeTrackList;
    }

    /**
     * No meta is stored here, so there is no reverse converter and the album cannot be rebuilt
     * from the result.
     */
    public static FlowMusicAlbumInfo FlowMusicAlbumInfoConverter(BasicInfoBean basicInfoBean) {
        FlowMusicAlbumInfo flowMusicAlbumInfo = new FlowMusicAlbumInfo();

        flowMusicAlbumInfo.id = new FlowContentID(basicInfoBean.getId(), basicInfoBean.getSourceInfo());
        flowMusicAlbumInfo.from = basicInfoBean.getFrom();
        flowMusicAlbumInfo.cover = basicInfoBean.getCover();
        // Favouring is allowed only when the forbid flag is exactly 0, and isFavored is true only
        // when the favour status is exactly 1.
        flowMusicAlbumInfo.isFavorAllowed = basicInfoBean.isForbidFavor() == 0;
        flowMusicAlbumInfo.itemType = basicInfoBean.getItemType();
        flowMusicAlbumInfo.mediaType = "music";
        // Music albums always get media type "music" and no mixed type.
        flowMusicAlbumInfo.mixedType = null;
        flowMusicAlbumInfo.title = basicInfoBean.getTitle();
        flowMusicAlbumInfo.updateTime = basicInfoBean.getUpdateTime();
        flowMusicAlbumInfo.isFavored = basicInfoBean.getFavorStatus() == 1;
        flowMusicAlbumInfo.serviceId = basicInfoBean.getServiceId();
        return flowMusicAlbumInfo;
    }

    /**
     * The source string fills both from and infoFrom, and meta keeps the whole SelfBuiltAudio for
     * selfBuiltAudioConverter.
     */
    public static FlowCustomContentInfo flowCustomContentInfoConverter(@androidx.annotation.NonNull MixedFlowDetailsResponseBean.SelfBuiltAudio selfBuiltAudio) {
        FlowCustomContentInfo customContentInfo = new FlowCustomContentInfo();

        customContentInfo.id = new FlowContentID(String.valueOf(selfBuiltAudio.getAudioId()), selfBuiltAudio.getSourceInfo());
        customContentInfo.from = selfBuiltAudio.getSrcFrom();
        customContentInfo.cover = selfBuiltAudio.getAudioCover();
        customContentInfo.duration = selfBuiltAudio.getPlayTime();
        customContentInfo.infoFrom = selfBuiltAudio.getSrcFrom();
        customContentInfo.title = selfBuiltAudio.getAudioTitle();

        // Only the four known audio types are passed through; any other value, including null
        // because the literal is on the left of equals, sets itemType to an empty string.
        if ("greeting".equals(selfBuiltAudio.getAudioType())) {
            customContentInfo.itemType = "greeting";
        } else if ("advertisement".equals(selfBuiltAudio.getAudioType())) {
            customContentInfo.itemType = "advertisement";
        } else if ("other".equals(selfBuiltAudio.getAudioType())) {
            customContentInfo.itemType = "other";
        } else if ("transition".equals(selfBuiltAudio.getAudioType())) {
            customContentInfo.itemType = "transition";
        } else {
            customContentInfo.itemType = "";
        }
        // mediaType simply repeats the item type, so an unknown audio type leaves both empty.
        customContentInfo.mediaType = customContentInfo.itemType;
        customContentInfo.meta = ParcelUtils.toBytes(selfBuiltAudio);
        return customContentInfo;
    }

    /**
     * Inverse of flowCustomContentInfoConverter; returns null when meta is null or decoding fails.
     */
    public static MixedFlowDetailsResponseBean.SelfBuiltAudio selfBuiltAudioConverter(@NonNull FlowCustomContentInfo customContentInfo) {
        try {
            if (customContentInfo.meta != null) {
                return ParcelUtils.fromBytes(customContentInfo.meta, MixedFlowDetailsResponseBean.SelfBuiltAudio.CREATOR);
            }
        } catch (Throwable throwable) {
            LogUtils.error(TAG, "selfBuiltAudioConverter error: " + throwable.getMessage());
        }

        return null;
    }

    /**
     * Each Flow item becomes one MixedItem in input order, with its type copied first and the
     * matching payload rebuilt from that item's meta.
     */
    public static List<MixedFlowDetailsResponseBean.MixedItem> flowMixedItemListConverter(@androidx.annotation.NonNull FlowMixedflowAlbum flowMixedflowAlbum) {
        List<MixedFlowDetailsResponseBean.MixedItem> infoList = new ArrayList<>();

        for (FlowMixedFlowInfo mixedFlowInfo : flowMixedflowAlbum.dataList) {
            MixedFlowDetailsResponseBean.MixedItem item = new MixedFlowDetailsResponseBean.MixedItem();
            item.setType(mixedFlowInfo.type);
            // The type must be non-null, since switching on a null String throws
            // NullPointerException, which is not caught here.
            switch (mixedFlowInfo.type) {
                case "track":
                    // When decoding fails the track stays null and the id is not set, so the item
                    // carries only its type.
                    item.setTrack(podcastBeanConverter(mixedFlowInfo.podcastInfo));
                    if (item.getTrack() != null) {
                        item.setId(item.getTrack().getShowId());
                    }
                    break;

                case "news":
                    // The news payload is rebuilt field by field from the decoded NewsMediaBean
                    // rather than decoded directly, with item content becoming the voice summary
                    // and the mixed item type fixed to "news".
                    NewsMediaBean newsMediaBean = newsMediaBeanConverter(mixedFlowInfo.newsInfo);
                    if (newsMediaBean != null) {
                        NewsItemBean newsItemBean = new NewsItemBean();
                        newsItemBean.setDocid(newsMediaBean.getItemId());
                        newsItemBean.setSource_info(newsMediaBean.getSourceInfo());
                        newsItemBean.setMixedItemType("news");
                        newsItemBean.setSrcfrom(newsMediaBean.getItemAuthor());

                        newsItemBean.setShortcut(newsMediaBean.getItemImageUrl());
                        newsItemBean.setTitle(newsMediaBean.getItemTitle());

                        newsItemBean.setVoice_summary(newsMediaBean.getItemContent());
                        newsItemBean.setPubtime(newsMediaBean.getPublishTime());
                        newsItemBean.setPlay_time(newsMediaBean.getItemDuration());

                        item.setNews(newsItemBean);
                        item.setId(item.getNews().getDocid());
                    }
                    break;

                case "song":
                    item.setSong(flowMusicInfoConverter(mixedFlowInfo.musicInfo));
                    if (item.getSong() != null) {
                        item.setId(item.getSong().getSong_id());
                    }
                    break;

                // Every type other than track, news and song, including the four custom audio
                // types, is treated as self-built audio.
                default:
                    item.setSelfBuiltAudio(selfBuiltAudioConverter(mixedFlowInfo.customContentInfo));
                    if (item.getSelfBuiltAudio() != null) {
                        item.setId(item.getSelfBuiltAudio().getAudioId());
                    }
                    break;

            }
            // Items are added even when their payload could not be decoded, so the output length
            // always equals dataList's length.
            infoList.add(item);
        }
        return infoList;
    }

    /**
     * Stores the whole BroadcastMediaBean in meta so flowBroadcastMediaBeanConverter can rebuild
     * it.
     */
    public static FlowBroadcastProgramMediaInfo flowBroadcastInfoConverter(@NonNull BroadcastMediaBean broadcastMediaBean) {
        FlowBroadcastProgramMediaInfo flowBroadcastProgramMediaInfo = new FlowBroadcastProgramMediaInfo();
        flowBroadcastProgramMediaInfo.cover = broadcastMediaBean.getItemImageUrl();
        flowBroadcastProgramMediaInfo.itemType = broadcastMediaBean.getItemType();
        flowBroadcastProgramMediaInfo.id = new FlowContentID(broadcastMediaBean.getItemId(), broadcastMediaBean.getSourceInfo());
        flowBroadcastProgramMediaInfo.channelName = broadcastMediaBean.getItemAuthor();
        flowBroadcastProgramMediaInfo.programName = broadcastMediaBean.getItemTitle();
        // The live flag is computed once, when converting, so it is not updated if the programme
        // later starts or ends.
        flowBroadcastProgramMediaInfo.isLive = new BroadcastHelper().isOnAir(broadcastMediaBean);
        // The start and end times are read from the bean's extras under the keys start_time and
        // end_time, so getExtras must not return null.
        flowBroadcastProgramMediaInfo.startTime = broadcastMediaBean.getExtras().getString("start_time");
        flowBroadcastProgramMediaInfo.endTime = broadcastMediaBean.getExtras().getString("end_time");
        flowBroadcastProgramMediaInfo.meta = ParcelUtils.toBytes(broadcastMediaBean);
        return flowBroadcastProgramMediaInfo;
    }

    /**
     * One entry per input in the same order; an exception from any bean propagates and no list is
     * returned.
     */
    public static List<FlowBroadcastProgramMediaInfo> flowBroadcastInfoListConverter(@NonNull List<BroadcastMediaBean> broadcastMediaBeans) {
        List<FlowBroadcastProgramMediaInfo> infoList = new ArrayList<>(broadcastMediaBeans.size());

        for (BroadcastMediaBean broadcast : broadcastMediaBeans) {
            FlowBroadcastProgramMediaInfo info = flowBroadcastInfoConverter(broadcast);
            infoList.add(info);
        }
        return infoList;
    }

    /**
     * Decodes the stored BroadcastMediaBean and returns null when meta is null or decoding fails.
     */
    public static BroadcastMediaBean flowBroadcastMediaBeanConverter(@NonNull FlowBroadcastProgramMediaInfo broadcastInfo) {
        try {
            if (broadcastInfo.meta != null) {
                return ParcelUtils.fromBytes(broadcastInfo.meta, BroadcastMediaBean.CREATOR);
            }
        } catch (Throwable throwable) {
            LogUtils.error(TAG, "flowBroadcastMediaBeanConverter error: " + throwable.getMessage());
        }
        return null;
    }
}
