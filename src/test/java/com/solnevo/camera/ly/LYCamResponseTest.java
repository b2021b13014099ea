/*
 * Checks LYCamResponse's reading of a command reply and LYCamera's reading of the file-list XML.
 * The list is parsed once per media type by the private parseMediaList, called through reflection.
 * It keeps only the files of that type and turns each into a MediaModel with an HTTP URL, a
 * readable size and a date.
 */
package com.solnevo.camera.ly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.model.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** The LY camera's XML: a command's reply and the file list. */
@RunWith(RobolectricTestRunner.class)
public class LYCamResponseTest {
    @Test
    public void aReplyGivesItsCommandStatusValueAndStrings() {
        LYCamResponse r = new LYCamResponse("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3012</Cmd>\n<Status>0</Status>\n"
                + "<Value>42</Value>\n<String>ZD68B_V1</String>\n<String>second</String>\n</Function>");
        assertEquals(3012, r.getCmd());
        assertEquals(0, r.getStatus());
        assertEquals("42", r.getValue());
        // getString gives the first String element, and getStrings gives all of them in document
        // order.
        assertEquals("ZD68B_V1", r.getString());
        assertArrayEquals(new String[]{"ZD68B_V1", "second"}, r.getStrings());
        assertEquals(-1, new LYCamResponse("<Function>\n<Cmd>3019</Cmd>\n</Function>").getStatus());   // no status: an error
    }

    @Test
    public void theFileListSplitsPhotosFromVideosWithTheirUrlSizeAndDate() {
        // The list holds one photo and two videos, one of them with size 0. Each file has a
        // drive-prefixed FPATH with backslashes, a SIZE in bytes and a TIME.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<ALLFile>\n"
                + "<File>\n<NAME>IMG_0001.JPG</NAME>\n<FPATH>A:\\DCIM\\PHOTO\\IMG_0001.JPG</FPATH>\n<SIZE>1048576</SIZE>\n<TIME>2024/01/02 09:00:00</TIME>\n</File>\n"
                + "<File>\n<NAME>MOV_0001.MOV</NAME>\n<FPATH>A:\\DCIM\\MOVIE\\MOV_0001.MOV</FPATH>\n<SIZE>2097152</SIZE>\n<TIME>2024/01/03 10:00:00</TIME>\n</File>\n"
                + "<File>\n<NAME>REC_0001.TS</NAME>\n<FPATH>A:\\DCIM\\MOVIE\\REC_0001.TS</FPATH>\n<SIZE>0</SIZE>\n<TIME>2024/01/04 11:00:00</TIME>\n</File>\n"
                + "</ALLFile>\n</LIST>\n";
        LYCamera camera = new LYCamera();
        List<MediaModel> photos = ReflectionHelpers.callInstanceMethod(camera, "parseMediaList",
                ClassParameter.from(String.class, xml), ClassParameter.from(SJCamera.MediaType.class, SJCamera.MediaType.PHOTO));
        List<MediaModel> videos = ReflectionHelpers.callInstanceMethod(camera, "parseMediaList",
                ClassParameter.from(String.class, xml), ClassParameter.from(SJCamera.MediaType.class, SJCamera.MediaType.VIDEO));
        assertEquals(1, photos.size());
        // The drive prefix is dropped and backslashes become slashes in the URL path.
        assertEquals("http://192.168.1.254/DCIM/PHOTO/IMG_0001.JPG", photos.get(0).getPath());
        // 1048576 bytes prints as "1.0 MB", with a space and a two-letter unit, unlike the
        // Allwinner format.
        assertEquals("1.0 MB", photos.get(0).getSize());
        // The date keeps only the day part of TIME, with slashes turned into dashes.
        assertEquals("2024-01-02", photos.get(0).getDate());
        // The zero-size TS file still counts, so this list keeps files that hold no data.
        assertEquals(2, videos.size());
        // A video's thumbnail is its own URL plus a query carrying command 4001.
        assertEquals("http://192.168.1.254/DCIM/MOVIE/MOV_0001.MOV?custom=1&cmd=4001", videos.get(0).getThumbUrl());
        List<MediaModel> none = ReflectionHelpers.callInstanceMethod(camera, "parseMediaList",   // an empty reply: no files
                ClassParameter.from(String.class, ""), ClassParameter.from(SJCamera.MediaType.class, SJCamera.MediaType.PHOTO));
        // An empty reply gives an empty list, not null.
        assertEquals(0, none.size());
    }
}
