/*
 * Tests ApiClient's static helpers and one path in the Retrofit interface without a network.
 * response wraps a JSON body in a ready Retrofit Response, and the lambda client records request
 * URLs instead of sending them.
 */
package com.brataro.adfairs.expoxxi.utils.api;

import static org.junit.Assert.assertEquals;

import com.brataro.adfairs.expoxxi.model.FairEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Builds a response with the given status, a fixed reason, no headers and a UTF-8 JSON body.
     */
    private static Response response(int status, String json) {
        return new Response("http://backend.example/api/x", status, "reason", new ArrayList<Header>(),
                new TypedByteArray("application/json", json.getBytes(StandardCharsets.UTF_8)));
    }

    private static FairEvent fair(int id) {
        FairEvent fair = new FairEvent();
        fair.fairEventID = id;
        return fair;
    }

    @Test
    public void theFairsQueryKeepsOrderAndRepeats() {
        // Fair ids keep their order and repeats, and an empty list gives an empty query.
        assertEquals(Arrays.asList(7, 3, 7), ApiClient.buildSpecificFairsQuery(Arrays.asList(fair(7), fair(3), fair(7))));
        assertEquals(new ArrayList<Integer>(), ApiClient.buildSpecificFairsQuery(new ArrayList<FairEvent>()));
    }

    @Test
    public void responsesAndErrorBodiesParseWithTheBackendsDateFormat() throws Exception {
        // The zone-less date string is read in the default time zone. The fields are then checked
        // through Calendar.getInstance in that same zone.
        FairEvent fair = ApiClient.parseResponse(response(200, "{\"fairEventID\":5,\"title\":\"Expo\",\"fromDate\":\"2017-05-01T10:30:00\"}"), FairEvent.class);
        assertEquals(5, fair.fairEventID);
        Calendar from = Calendar.getInstance();
        from.setTime(fair.fromDate);
        assertEquals(Arrays.asList(2017, Calendar.MAY, 1, 10, 30),
                Arrays.asList(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE)));

        // The error carries ApiClient's own converter, which getErrorBody uses to decode the 400
        // body into the response class.
        RetrofitError error = RetrofitError.httpError("http://backend.example/api/x", response(400, "{\"id\":42}"),
                ApiClient.getDefaultConverter(), CheckinAttachmentResponse.class);
        assertEquals(42, ApiClient.getErrorBody(error, CheckinAttachmentResponse.class).id);

        // getPhotoUrl puts the backend's base address in front of the given media path.
        assertEquals("http://backend.example/media/a.jpg", ApiClient.getPhotoUrl("/media/a.jpg"));
    }

    @Test
    public void aFilePathKeepsItsSlashes() {
        List<String> urls = new ArrayList<>();
        RetroBackendApi api = new RestAdapter.Builder().setEndpoint("http://backend.example/api")
                .setClient(request -> {
                    urls.add(request.getUrl());
                    return response(200, "{}");
                }).build().create(RetroBackendApi.class);
        // The slashes in the path reach the URL unencoded.
        api.getFileByPath("media/logos/a.png");
        assertEquals(Arrays.asList("http://backend.example/api/media/logos/a.png"), urls);
    }
}
