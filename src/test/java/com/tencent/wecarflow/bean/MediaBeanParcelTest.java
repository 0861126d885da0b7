/*
 * Writes play beans to a Parcel and reads them back, checking that every field set before writing
 * comes back. roundTrip marshals the written parcel to bytes and unmarshals them into a new parcel
 * before the bean's CREATOR reads it, so the read sees only the written bytes. The radio test
 * instead refills an existing bean with readFromParcel from the same parcel. Book and song beans
 * are first built from server-shaped JSON with the shared Gson, so their nested lists pass through
 * the parcel too.
 */
package com.tencent.wecarflow.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The play beans travel between the services as parcel bytes (BeanConverter's meta fields); a
 * bean read back must carry what was written, the subclass part after the base part.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBeanParcelTest {
    private final Gson gson = new Gson();

    /**
     * Both parcels are taken from the pool and recycled after use; the unmarshalled parcel is
     * rewound to position 0 before the creator reads it.
     */
    private static <T> T roundTrip(Parcelable bean, Parcelable.Creator<T> creator) {
        Parcel out = Parcel.obtain();
        bean.writeToParcel(out, 0);
        byte[] bytes = out.marshall();
        out.recycle();
        Parcel in = Parcel.obtain();
        in.unmarshall(bytes, 0, bytes.length);
        in.setDataPosition(0);
        T read = creator.createFromParcel(in);
        in.recycle();
        return read;
    }

    @Test
    public void broadcastProgramKeepsItsTimeWindow() {
        BroadcastMediaBean bean = new BroadcastMediaBean();
        bean.setItemId("p1-index-0");
        bean.setItemType("broadcast");
        Bundle extras = new Bundle();
        extras.putString("song_play_url", "http://example.invalid/a.aac");
        bean.setExtras(extras);
        bean.setStartHour(7);
        bean.setStartMinute(30);
        bean.setEndHour(9);
        bean.setEndMinute(5);

        BroadcastMediaBean read = roundTrip(bean, BroadcastMediaBean.CREATOR);

        assertEquals("p1-index-0", read.getItemId());
        assertEquals("broadcast", read.getItemType());
        assertEquals("http://example.invalid/a.aac", read.getExtras().getString("song_play_url"));
        // Compared as minutes since midnight, 7*60+30 = 450 and 9*60+5 = 545, so the hour and
        // minute fields must both come back.
        assertEquals(7 * 60 + 30, read.getStartHour() * 60 + read.getStartMinute());
        assertEquals(9 * 60 + 5, read.getEndHour() * 60 + read.getEndMinute());
    }

    /** A radio item refilled from a parcel (an inout binder argument) reads the base part first. */
    @Test
    public void radioItemRefilledFromParcelKeepsBaseAndOwnFields() {
        RadioMediaBean bean = new RadioMediaBean();
        bean.setItemId("r1");
        bean.setItemTitle("Talk");
        bean.setHearOut(3);
        bean.setPlayUrl("http://example.invalid/r1.m4a");
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewound so that readFromParcel starts at the base part, which the write put first.
        parcel.setDataPosition(0);

        // A new bean is filled in place, as an inout binder argument is.
        RadioMediaBean read = new RadioMediaBean();
        read.readFromParcel(parcel);
        parcel.recycle();

        assertEquals("r1", read.getItemId());
        assertEquals("Talk", read.getItemTitle());
        // The subclass fields, hear-out and play URL, read back after the base fields.
        assertEquals(3, read.getHearOut());
        assertEquals("http://example.invalid/r1.m4a", read.getPlayUrl());
    }

    @Test
    public void bookFromServerFindsItsResumeChapterAndSurvivesParcel() {
        // The first chapter gives its uid only in the string field and the second as a number; the
        // book's chapter_uid 42 matches the second.
        String json = "{\"id\":\"b1\",\"book_name\":\"Book\",\"author_name\":\"Ann\",\"from\":\"weread\","
                + "\"chapter_uid\":42,\"chapter_offset\":7,\"synckey\":99,"
                + "\"chapters_info\":[{\"chapter_uid_str\":\"41\",\"chapter_idx\":0,\"title\":\"one\"},"
                + "{\"chapter_uid\":42,\"chapter_idx\":1,\"title\":\"two\"}]}";
        BookInfo book = gson.fromJson(json, BookInfo.class);

        // RecommendManager resumes at the chapter whose uid equals the book's chapter uid.
        assertEquals(book.getChapterUid(), book.getChapters().get(1).getChapterUid());
        assertFalse(book.getChapterUid().equals(book.getChapters().get(0).getChapterUid()));

        BookInfo read = roundTrip(book, BookInfo.CREATOR);
        assertEquals("b1", read.getBookId());
        assertEquals("Book", read.getBookName());
        assertEquals("Ann", read.getAutherName());
        assertEquals("weread", read.getFrom());
        // The number 42 from the JSON reads back as the string "42".
        assertEquals("42", read.getChapterUid());
        assertEquals(7, read.getChapterOffset());
        assertEquals(99L, read.getSynckey());
        assertEquals(2, read.getChapters().size());
        assertEquals("two", read.getChapters().get(1).getTitle());
    }

    @Test
    public void songKeepsItsOtherSingersAndPlayability() {
        SingerItemBean other = gson.fromJson(
                "{\"singer_id\":7,\"singer_name\":\"B\",\"unplayable_code\":0}", SingerItemBean.class);
        BaseSongItemBean song = new BaseSongItemBean();
        // user_own_rule and playable are set directly on the fields before the playability check.
        song.user_own_rule = 1;
        song.playable = 1;
        song.other_singer_list = new java.util.ArrayList<>();
        song.other_singer_list.add(other);
        assertTrue(song.isPlayable());

        BaseSongItemBean read = roundTrip(song, BaseSongItemBean.CREATOR);
        assertTrue(read.isPlayable());
        assertEquals(1, read.getOther_singer_list().size());
        // The singer id, given as the number 7 in the JSON, reads back as the string "7".
        assertEquals("7", read.getOther_singer_list().get(0).getSingerId());
        assertEquals("B", read.getOther_singer_list().get(0).getSingerName());

        // A nonzero unplayable code makes the song unplayable; this is checked on the original,
        // not on the copy.
        song.setUnplayableCode(3);
        assertFalse(song.isPlayable());
    }
}
