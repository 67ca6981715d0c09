/*
 * Holds the address answer as deserialized lists: one Result per service type, each with its
 * Address entries. Address equality and hash use only the URL. So sets and contains checks treat
 * two entries with the same URL but different attributes as one.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Answer of the server-address list (/conf/v2/servers/addresses, /fmapi/servers/addresses): per
 * service type (e.g. "ERR_HOMEPAGE", "MEETING_H5_PAGE", ServerConfig keys) its addresses, each a
 * URL with free attributes (e.g. terminal, page, FTP accounts). multiAddress types keep all URLs.
 */
public class ServerAddressResultDto {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String type;
        private boolean multiAddress;
        private List<Address> addresses;

        public String getType() {
            return type;
        }

        public boolean isMultiAddress() {
            return multiAddress;
        }

        public List<Address> getAddresses() {
            return addresses;
        }

        /** One address; two addresses are the same when their URLs are. */
        public static class Address {
            private String url;
            /**
             * Free-form attributes with untyped values, so readers cast per attribute.
             */
            private Map<String, Object> attrs;

            public String getUrl() {
                return url;
            }

            /**
             * The only setter; changing the URL changes equality and hash, so an Address rewritten
             * while inside a HashSet can no longer be found there.
             */
            public void setUrl(String url) {
                this.url = url;
            }

            public Map<String, Object> getAttrs() {
                return attrs;
            }

            @Override
            public boolean equals(Object o) {
                // Two null URLs count as equal; attrs never take part.
                return this == o || (o instanceof Address && Objects.equals(url, ((Address) o).url));
            }

            @Override
            public int hashCode() {
                return Objects.hashCode(url);
            }
        }
    }
}
