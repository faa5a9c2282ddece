package net.dorrara.mediatagsdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MediatagEvent {

    /**
     * Максимальная длина строки кастомных аттрибутов
     */
    private static final int MAX_REQUEST_LENGHT = 7000;

    // номера битов в коде ошибки кастомных аттрибутов
    private final byte ERROR_MANY_CUSTOM_ATTRIBUTES = 0;
    private final byte ERROR_ATTRIBUTE_LENGTH_LIMIT = 1;
    private final byte ERROR_ATTRIBUTE_NAME_NOT_VALIDATED = 2;
    private final byte ERROR_TOTAL_LENGTH_LIMIT = 3;
    private final byte ERROR_CONVERSION = 7;


    // IDC - идентификатор источника контента ЦКД
    int idc = 0;
    // IDLC - идентификатор канала ЦКД
    String idlc;
    // VIEW - соответствие состояния контента
    ViewTypes view;
    // FTS - здесь время, в которое пользователь сделал паузу
    long fts;
    // VER - код команды управления контентом
    int ver;
    // TYPE - тип контента
    ContactTypes type;
    // MEDIA - название фильма
    String media;
    // URLC - ссылка на ВОД контент
    String urlc;
    // EXT - кастомные аттрюуты
    Map<String, String> extMapAttrs;


    /**
     * idc, fts and ver start at 0, so they are sent as 0. Only negative values omit them from
     * getStringValue.
     */
    public MediatagEvent(final ContactTypes type) {
        idc = 0;
        this.type = type;
        view = null;
        idlc = null;
        fts = 0;
        ver = 0;
        media = null;
        urlc = null;

    }

    /**
     * Актуально для всех событий
     * @param type тип события
     * @param view состояние контента
     * @param idc ID источника
     * @param fts время клика «пауза»
     * @param ver код команды управления контентом
     * @param idlc ID прямого канала
     * @param media название программы
     * @param urlc полная ссылка на ВОД контент
     */
    public MediatagEvent(ContactTypes type, ViewTypes view, int idc, String idlc, long fts, int ver, String media, String urlc) {
        this.idc = idc;
        this.type = type;
        this.view = view;
        this.fts = fts;
        this.ver = ver;
        // The setters URL-encode with UTF-8. An encoding failure sets the field to null, which
        // drops its parameter.
        setIdlc(idlc) ;
        setMedia(media) ;
        setUrlc(urlc) ;
        setExtMapAttrs(null);
    }

    public MediatagEvent(ContactTypes type, ViewTypes view, int idc, String idlc, long fts, int ver, String media, String urlc, Map<String, String> customAttributes) {
        this.idc = idc;
        this.type = type;
        this.view = view;
        this.fts = fts;
        this.ver = ver;
        setIdlc(idlc) ;
        setMedia(media) ;
        setUrlc(urlc) ;
        setExtMapAttrs(customAttributes);
    }

    /**
     * @param ver код команды управления контентом
     */
    public MediatagEvent setVer(int ver) {
        this.ver = ver;
        return this;
    }

    /**
     * @param idc или идентификатор ЦКД
     */
    public MediatagEvent setIdc(int idc) {
        this.idc = idc;
        return this;
    }

    /**
     * @param media Название медиаконтента
     */
    public MediatagEvent setMedia(String media) {
        try {
            this.media = (media == null) ? null : URLEncoder.encode(media, StandardCharsets.UTF_8.name());
        } catch (final UnsupportedEncodingException|IllegalArgumentException|NullPointerException e) {
            this.media = null;
        }
        return this;
    }


    /**
     * @param idlc идентификатор прямого канала
     */
    public MediatagEvent setIdlc(String idlc) {
        try {
            this.idlc = (idlc == null) ? null : URLEncoder.encode(idlc, StandardCharsets.UTF_8.name());
        } catch (final UnsupportedEncodingException|IllegalArgumentException|NullPointerException e) {
            this.idlc = null;
        }
        return this;
    }

    /**
     * @param urlc ссылка на ВОД-контент.
     */
    public MediatagEvent setUrlc(String urlc) {
        try {
            this.urlc = (urlc == null) ? null : URLEncoder.encode(urlc, StandardCharsets.UTF_8.name());
        } catch (final UnsupportedEncodingException|IllegalArgumentException|NullPointerException e) {
            this.urlc = null;
        }
        return this;
    }

    /**
     * @param extMapAttrs кастомные аттрибуты events
     */
    public MediatagEvent setExtMapAttrs(Map<String, String> extMapAttrs) {
        // The map is stored as given and encoded on every getStringValue call.
        this.extMapAttrs = extMapAttrs;
        return this;
    }

    /**
     * Builds &ext_<key>=<value> pairs. The count check runs first, so skipped entries still count
     * toward the 32 allowed. The loop stops at the 33rd entry or at the first pair that would pass
     * the total limit.
     */
    private String getExtMapAttrs() {

        // максимальное количество кастомных аттрибутов не должно превышать 32 (ERROR_MANY_CUSTOM_ATTRIBUTES)
        // значение длиннее 256 обрезается (ERROR_ATTRIBUTE_LENGTH_LIMIT)
        // Ключ должен содержать только символы '[a-z0-9_]'
        //               получается: ^[a-z0-9](\w*)$

        int errors = 0;
        StringBuilder resultBuilder = new StringBuilder();

        if (extMapAttrs != null) {
            int i = 0;
            for (Map.Entry<String, String> attr : extMapAttrs.entrySet()) {

                String s, key;
                i++;
                // preparing
                if (i == 32 + 1) {     // превышение количества допустимых аттрибутов
                    errors |= 1 << ERROR_MANY_CUSTOM_ATTRIBUTES;
                    break;
                }

                // Keys are lowercased before the regex, so uppercase input passes. "error" is
                // reserved for the ext_error parameter appended below.
                key = attr.getKey().toLowerCase();
                try {
                    // A null value throws here. It sets the conversion bit and the entry is
                    // skipped.
                    s = URLEncoder.encode(attr.getValue(), StandardCharsets.UTF_8.name());
                } catch (final UnsupportedEncodingException|IllegalArgumentException|NullPointerException e) {
                    // ловим отравленые значения
                    errors |= 1 << ERROR_CONVERSION;
                    continue;
                }

                if (!key.matches("^[a-z0-9](\\w*)$") || key.equalsIgnoreCase("error")) {
                    // проверка ключа по регэкс
                    errors |= 1 << ERROR_ATTRIBUTE_NAME_NOT_VALIDATED;
                    continue;
                }

                // Length is checked on the encoded value, so escapes count: one non-ASCII
                // character can take 6 characters.
                if (s.length() > 256) { // лимит значения аттрибута
                    errors |= 1 << ERROR_ATTRIBUTE_LENGTH_LIMIT;
                    // обрезаем по границе %-последовательности и символа UTF-8
                    int cut = s.charAt(255) == '%' ? 255 : s.charAt(254) == '%' ? 254 : 256;
                    while (cut >= 3 && s.charAt(cut) == '%' && (Character.digit(s.charAt(cut + 1), 16) & 0xC) == 0x8) {
                        cut -= 3;
                    }
                    s = s.substring(0, cut);
                }

                // An over-long key is truncated to 32 and kept, but it still sets the name bit.
                if (key.length() > 32) { // лимит ключа аттрибута
                    errors |= 1 << ERROR_ATTRIBUTE_NAME_NOT_VALIDATED;
                    key = key.substring(0, 32);
                }

                String ext = "&ext_";
                if (resultBuilder.length() + ext.length() + key.length() + s.length() > MAX_REQUEST_LENGHT) {
                    errors |= 1 << ERROR_TOTAL_LENGTH_LIMIT;
                    break;
                }

                resultBuilder.append(ext).append(key).append("=").append(s);


            }

            // The highest bit used is 7, so any error makes this positive.
            if (errors > 0) {
                resultBuilder.append("&ext_error=").append(errors);
            }
        }
        return resultBuilder.toString();

    }


    /**
     * Указать полное количество секунд от начала фильма или канала.
     *
     * @param fts время в секундах
     */
    public MediatagEvent setFts(long fts) {
        this.fts = fts;
        return this;
    }

    /**
     * Указать тип стадии заголовка контента
     *
     * @param view соответствие состояния контента
     */
    public MediatagEvent setView(ViewTypes view) {
        this.view = view;
        return this;
    }

    /**
     * Ordinals are sent as view values, so reordering changes the data sent.
     */
    public enum ViewTypes {
        STOP,
        START,
        HEARTBEAT,
        PAUSE;
    }


    // type = Тип стадии заголовка контента. Тип или информационная сущность из которой начинается
    //сбор события, на которой можно проанализировать запросы.
    public enum ContactTypes {
        /**
         * Дефолтный тип
         */
        UNDEFINED,

        /**
         * LIVE - ЦКД на канале с [idc !=-1], idlc < и urlc, media >=- null
         */
        LIVE,

        /**
         * VOD - ЦКД по контентну с [idc =-1], title и urlc > = null
         */
        VOD,

        /**
         * CATCH_UP - ЦКД на канале с idc, idlc, title < и urlc > = null
         */
        CATCH_UP,

        /**
         * TEXT - Пользователь просмотрел новость. Интервал от загрузки до ухода. Новость не является ВОД
         */
        TEXT,

        /**
         * POST_SOCIAL_NETWORK - Пользователь просмотрел пост в соц. сети. Интервал от загрузки до ухода, если это обеспечивает приложение.
         */
        POST_SOCIAL_NETWORK,

        /**
         * FM-трансляция на канале с idlc <extensional_value=«isOnline» value="true">
         */
        LIVE_AUDIO,

        /**
         * AOD - ЦКД по контентну с [idc =-1], title и urlc > = null
         */
        AUDIO_ON_DEMAND,
    }

    /**
     * Example: new MediatagEvent(LIVE) with view START gives "&type=1&idc=0&view=1&fts=0&ver=0".
     * Negative idc, fts or ver, and null strings, are omitted.
     */
    String getStringValue() {
        return "&type=" + type.ordinal() + (idc >= 0 ? ("&idc=" + idc) : "") + (idlc != null ? ("&idlc=" + idlc) : "") +
                (view != null ? ("&view=" + view.ordinal()) : "") + (fts >= 0 ? ("&fts=" + fts) : "") + (ver >= 0 ? ("&ver=" + ver) : "") +
                (urlc != null ? ("&urlc=" + urlc) : "") + (media != null ? ("&media=" + media) : "") + getExtMapAttrs();
    }
}
