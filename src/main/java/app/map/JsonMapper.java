/*
 * Builds one Jackson ObjectMapper at class load and exposes it as mapper, with a module of date
 * handlers registered after Jackson's Joda module.
 */
package app.map;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The one ObjectMapper of the app: snake_case names, DateTime as "yyyy-MM-dd HH:mm:ss" in UTC,
 * LocalDate as "yyyy-MM-dd", unknown properties ignored, nulls not written.
 */
public class JsonMapper {

    /**
     * Prints in UTC whatever the value's zone: 12:00 at +02:00 is written as 10:00:00 of that day.
     */
    public static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();

    public static final ObjectMapper mapper = createMapper();

    @SuppressWarnings("unchecked")
    private static ObjectMapper createMapper() {
        SimpleModule dates = new SimpleModule("Dates");
        dates.addSerializer(DateTime.class, new JsonSerializer<DateTime>() {
            @Override
            public void serialize(DateTime value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeString(DATE_TIME_FORMAT.print(value));
            }
        });
        dates.addDeserializer(DateTime.class, new JsonDeserializer<DateTime>() {
            @Override
            public DateTime deserialize(JsonParser parser, DeserializationContext context) throws IOException {
                // Blank or all-space text reads as null instead of failing; any other text must
                // match the pattern exactly, or Joda throws.
                String text = parser.getValueAsString("").trim();
                return text.isEmpty() ? null : DATE_TIME_FORMAT.parseDateTime(text);
            }
        });
        // toString gives the ISO year-month-day form.
        dates.addSerializer(LocalDate.class, ToStringSerializer.instance);
        dates.addDeserializer(LocalDate.class, new LocalDateDeserializer());

        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new JodaModule());
        // Registered after JodaModule so that these handlers, not Joda's, serve DateTime and
        // LocalDate; later modules take precedence.
        mapper.registerModule(dates);
        // Java names map to snake_case, so trackerId becomes tracker_id.
        mapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
        // Null fields are left out of written JSON rather than sent as null.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Lets responses carry fields the classes lack without failing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Affects only dates Jackson handles itself; the custom handlers above write strings
        // anyway.
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        // Requests without fields (captcha/create) are posted with no form fields.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        return mapper;
    }
}
