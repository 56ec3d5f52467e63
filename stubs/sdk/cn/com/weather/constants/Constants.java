// Stand-in for the cn.com.weather SDK (not served): its constants.
package cn.com.weather.constants;

public class Constants {
    public enum Language {
        ZH_CN("zh_CN");

        private final String code;

        Language(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }
}
