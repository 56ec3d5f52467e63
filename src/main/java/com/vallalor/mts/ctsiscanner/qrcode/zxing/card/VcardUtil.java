/*
 * Converts between ContactInfo and vCard text and passes contacts on to the system.
 * parseModelFromString reads key:value lines into a ContactInfo. parseStringFromModel writes a
 * VERSION 3.0 card between the BEGIN and END lines. saveContactAsVcardFile stores that text in a
 * fixed file on external storage. saveVcard builds a card with the a_vcard library instead and
 * writes it to a different fixed file. addContact hands the fields to the contacts app through an
 * insert intent. Every method is static, and the methods share only the constants, so they can be
 * called in any order.
 */
package com.vallalor.mts.ctsiscanner.qrcode.zxing.card;

import a_vcard.android.syncml.pim.vcard.ContactStruct;
import a_vcard.android.syncml.pim.vcard.VCardComposer;
import a_vcard.android.syncml.pim.vcard.VCardException;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class VcardUtil {

    // vcard文件路径

    public static final String STORE_FOLDER_VCARD = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/ctsi/mts/vcard";

    /**
     * A fixed name, so each call to saveContactAsVcardFile replaces the previous card.
     */
    private static final String VCARD_TEMP_NAME = "mts_user.vcf";

    public static final String START = "BEGIN:VCARD";

    public static final String VERSION = "VERSION:3.0";

    /**
     * The parser matches N exactly, while every other key is matched with contains, so a key such
     * as TEL;TYPE=CELL still counts as TEL.
     */
    public static final String NAME = "N";

    /**
     * The only name key that parseStringFromModel writes.
     */
    public static final String NAME_DISPLAY = "FN";

    public static final String COMPANY = "ORG";

    public static final String TITLE = "TITLE";

    public static final String TELEPHONE = "TEL";

    public static final String TELEPHONE_TYPE_CELL = "CELL";

    public static final String TELEPHONE_TYPE_WORK = "WORK";

    public static final String TELEPHONE_TYPE_HOME = "HOME";

    public static final String EMAIL = "EMAIL";

    public static final String ADDRESS = "ADR";

    public static final String NOTE = "NOTE";

    public static final String URL = "URL";

    public static final String END = "END:VCARD";

    /**
     * Used both to split input and to end output lines. Only \n is split on, so with CRLF input
     * each value keeps a trailing \r.
     */
    public static final String SPERATE_COLUM = "\n";

    /**
     * The parser splits on the first colon only, so values that contain colons, such as URLs, stay
     * whole.
     */
    public static final String SPERATE_MAP = ":";

    /**
     * 通过字符串转换为模型
     *
     * @param strContact
     * @return
     */
    public static ContactInfo parseModelFromString(String strContact) {

        // Each line is handled on its own. Later lines overwrite earlier single-valued fields,
        // while phone lines are appended. Lines that match no key, including BEGIN, VERSION and
        // END, are ignored.
        ContactInfo modelContact = new ContactInfo();

        String[] strColum = strContact.split(SPERATE_COLUM);
        for (String tempString : strColum) {
            // The limit of 2 keeps every colon after the first inside the value; a line with no
            // colon gets an empty value.
            String[] strMap = tempString.split(SPERATE_MAP, 2);

            String key = strMap[0];

            String value = "";

            if (strMap.length > 1)
                value = strMap[1];

            // N needs an exact match because other keys, such as FN and NOTE, also contain the
            // letter N.
            if (key.equals(NAME)) {
                // split drops trailing empty parts, so both "A;B" and "A;B;;;" yield two parts and
                // become "BA". Any other part count keeps the raw value, semicolons included.
                String[] nameIndexs = value.split(";");
                if (nameIndexs.length == 2) {
                    // 中国 名字解析
                    StringBuffer stringBuffer = new StringBuffer();
                    value = stringBuffer.append(nameIndexs[1])
                            .append(nameIndexs[0]).toString();
                }

                modelContact.setName(value);
            } else if (key.contains(NAME_DISPLAY)) {
                // FN and N both set the name, so whichever of the two comes last in the input
                // wins.
                modelContact.setName(value);
            } else if (key.contains(COMPANY)) {
                modelContact.setOrganization(value);
            } else if (key.contains(TITLE)) {
                modelContact.setTitle(value);
            } else if (key.contains(TELEPHONE)) {

                // CELL in all upper or all lower case goes to cellPhones; a mixed-case type such
                // as Cell does not match here.
                if (key.contains(TELEPHONE_TYPE_CELL)
                        || key.contains(TELEPHONE_TYPE_CELL
                        .toLowerCase(Locale.getDefault()))) {
                    if (modelContact.getCellPhones() == null)
                        modelContact.setCellPhones(new ArrayList<String>());

                    modelContact.getCellPhones().add(value);

                } else if (key.contains(TELEPHONE_TYPE_HOME)
                        || key.contains(TELEPHONE_TYPE_WORK)
                        || key.contains(TELEPHONE_TYPE_HOME
                        .toLowerCase(Locale.getDefault()))
                        || key.contains(TELEPHONE_TYPE_WORK
                        .toLowerCase(Locale.getDefault()))) {
                    if (modelContact.getTelePhones() == null)
                        modelContact.setTelePhones(new ArrayList<String>());

                    modelContact.getTelePhones().add(value);
                } else {
                    // Any other TEL type, or no type at all, is still kept, as an other number.
                    if (modelContact.getTelePhones() == null)
                        modelContact.setTelePhones(new ArrayList<String>());
                    modelContact.getTelePhones().add(value);
                }

            } else if (key.contains(ADDRESS)) {
                modelContact.setAddress(value);
            } else if (key.contains(EMAIL)) {
                modelContact.seteMail(value);
            } else if (key.contains(NOTE)) {
                modelContact.setRemark(value);
            } else if (key.contains(URL)) {
                modelContact.setMainpage(value);
            }

        }

        return modelContact;
    }

    /**
     * 模型转换为字符串
     *
     * @param contactInfo
     * @return
     */
    public static String parseStringFromModel(ContactInfo contactInfo) {

        // The output always opens with the BEGIN and VERSION lines and closes with END, with no
        // trailing newline. A null contact yields just those three lines.
        StringBuffer strVcard = new StringBuffer();

        strVcard.append(START).append(SPERATE_COLUM);

        strVcard.append(VERSION).append(SPERATE_COLUM);

        if (contactInfo != null) {
            // 添加名字

            if (!TextUtils.isEmpty(contactInfo.getName())) {
                // 添加名字

                strVcard.append(NAME_DISPLAY).append(SPERATE_MAP);
                // Empty or null text fields are left out entirely rather than written with an
                // empty value.
                strVcard.append(contactInfo.getName()).append(SPERATE_COLUM);
            }

            if (!TextUtils.isEmpty(contactInfo.getOrganization())) {
                strVcard.append(COMPANY).append(SPERATE_MAP);
                strVcard.append(contactInfo.getOrganization()).append(
                        SPERATE_COLUM);
            }

            if (!TextUtils.isEmpty(contactInfo.getTitle())) {
                strVcard.append(TITLE).append(SPERATE_MAP);
                strVcard.append(contactInfo.getTitle()).append(SPERATE_COLUM);
            }


            if (contactInfo.getCellPhones() != null) {
                for (int i = 0; i < contactInfo.getCellPhones().size(); i++) {

                    String cellPhone = contactInfo.getCellPhones().get(i);
                    // Every cell number is written as TEL;TYPE=CELL and every other number as
                    // TEL;TYPE=WORK, so a HOME number that was parsed earlier comes back tagged
                    // WORK.
                    strVcard.append(TELEPHONE).append(";TYPE=")
                            .append(TELEPHONE_TYPE_CELL).append(SPERATE_MAP);// :
                    strVcard.append(cellPhone).append(SPERATE_COLUM);
                }
            }

            if (contactInfo.getTelePhones() != null) {
                for (int i = 0; i < contactInfo.getTelePhones().size(); i++) {

                    String telePhone = contactInfo.getTelePhones().get(i);

                    strVcard.append(TELEPHONE).append(";TYPE=")
                            .append(TELEPHONE_TYPE_WORK).append(SPERATE_MAP);
                    strVcard.append(telePhone).append(SPERATE_COLUM);

                }
            }

            if (!TextUtils.isEmpty(contactInfo.geteMail())) {
                strVcard.append(EMAIL).append(SPERATE_MAP);
                strVcard.append(contactInfo.geteMail()).append(SPERATE_COLUM);
            }

            if (!TextUtils.isEmpty(contactInfo.getAddress())) {
                strVcard.append(ADDRESS).append(SPERATE_MAP);
                strVcard.append(contactInfo.getAddress()).append(SPERATE_COLUM);
            }
        }

        // Remark and home page are never written, so they are lost on a round trip through
        // parseModelFromString.
        strVcard.append(END);

        return strVcard.toString();

    }

    /**
     * 传给联系人管理
     */
    public static void addContact(Context context, ContactInfo modelContact) {
        // Only fills an insert intent; the contacts app then shows the data for the user to save.
        Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
        addContactIntent
                .setType("vnd.android.cursor.dir/contact");

        addContactIntent.putExtra(
                ContactsContract.Intents.Insert.NAME,
                modelContact.getName());

        // Null fields are still put as extras, and the email is always tagged as a work address.
        addContactIntent
                .putExtra(
                        ContactsContract.Intents.Insert.EMAIL,
                        modelContact
                                .geteMail());

        addContactIntent.putExtra(
                ContactsContract.Intents.Insert.EMAIL_TYPE,
                ContactsContract.CommonDataKinds.Email.TYPE_WORK);

        addContactIntent.putExtra(
                ContactsContract.Intents.Insert.COMPANY,
                modelContact
                        .getOrganization());

        addContactIntent.putExtra(
                ContactsContract.Intents.Insert.JOB_TITLE,
                modelContact.getTitle());

        addContactIntent.putExtra(
                ContactsContract.Intents.Insert.NOTES,
                modelContact.getRemark());

        // numberindex counts across both lists, so cell numbers take the primary, secondary and
        // tertiary phone slots first and other numbers get what is left. For example, two cell and
        // two other numbers give mobile, mobile and work, and the fourth number is not passed.
        int numberindex = 0;
        if (modelContact.getCellPhones() != null && modelContact.getCellPhones().size() > 0) {
            for (int i = 0; i < modelContact.getCellPhones().size(); i++) {
                if (numberindex == 0) {
                    addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
                            modelContact.getCellPhones().get(i));
                    addContactIntent.putExtra(
                            ContactsContract.Intents.Insert.PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                } else if (numberindex == 1) {
                    addContactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,
                            modelContact.getCellPhones().get(i));
                    addContactIntent.putExtra(
                            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                } else if (numberindex == 2) {
                    addContactIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE,
                            modelContact.getCellPhones().get(i));
                    addContactIntent.putExtra(
                            ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                }
                numberindex += 1;
            }
        }

        if (modelContact.getTelePhones() != null && modelContact.getTelePhones().size() > 0) {
            for (int i = 0; i < modelContact.getTelePhones().size(); i++) {
                if (numberindex == 0) {
                    addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
                            modelContact.getTelePhones().get(i));
                    addContactIntent.putExtra(
                            ContactsContract.Intents.Insert.PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                } else if (numberindex == 1) {
                    addContactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,
                            modelContact.getTelePhones().get(i));
                    addContactIntent.putExtra(
                            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                } else if (numberindex == 2) {
                    addContactIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE,
                            modelContact.getTelePhones().get(i));
                    addContactIntent.putExtra(
                            ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                }
                numberindex += 1;
            }
        }
        context.startActivity(addContactIntent);

    }

    /**
     * @param modelContact
     * @return 把传进来的联系人信息保存为vcard文件
     */
    public static File saveContactAsVcardFile(ContactInfo modelContact) {

        // Returns null if external storage is not mounted or if writing throws. Otherwise it
        // returns the file in STORE_FOLDER_VCARD that holds parseStringFromModel's text.
        File file = null;

        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            //初始化存储路径
            File fPath = new File(STORE_FOLDER_VCARD);
            if (!fPath.exists()) {
                fPath.mkdirs();
            }

            file = new File(STORE_FOLDER_VCARD, VCARD_TEMP_NAME);
            // 删除上一次的文件
            if (file.exists()) {
                // The previous card is deleted first so that createNewFile starts from a new,
                // empty file.
                file.delete();
            }

            if (!file.exists())
                try {
                    file.createNewFile();

                    String strVcard = parseStringFromModel(modelContact);

                    // No charset is given, so the platform default is used, which is UTF-8 on
                    // Android.
                    OutputStreamWriter fosw = new OutputStreamWriter(
                            new FileOutputStream(file));
                    fosw.write(strVcard);
                    fosw.flush();
                    fosw.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                }

            return file;
        } else {

            return null;
        }

    }

    /**
     * Builds the card with the library's ContactStruct and VCardComposer rather than
     * parseStringFromModel. It writes the card as UTF-8 to example.vcf in the same folder,
     * replacing any earlier content. Only name, organization and phone numbers are copied. Success
     * and a missing storage card are reported by toast, while other errors are only printed.
     */
    public static void saveVcard(Context c, ContactInfo contactInfo) {
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {

            //初始化存储路径
            File fPath = new File(STORE_FOLDER_VCARD);
            if (!fPath.exists()) {
                fPath.mkdirs();
            }
            File file = new File(STORE_FOLDER_VCARD, "example.vcf");


            OutputStreamWriter fosw = null;
            try {
                fosw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                VCardComposer composer = new VCardComposer();
                ContactStruct contact = new ContactStruct();

                contact.name = contactInfo.getName();
                contact.company = contactInfo.getOrganization();

                if (contactInfo.getCellPhones() != null) {
                    for (int i = 0; i < contactInfo.getCellPhones().size(); i++) {
                        // Only the first entry of each list is flagged primary, so when both lists
                        // are non-empty, two numbers carry the primary flag.
                        boolean isPrimary = false;
                        if (i == 0) {
                            isPrimary = true;
                        }
                        // 手机
                        contact.addPhone(2, contactInfo.getCellPhones().get(i), null,
                                isPrimary);
                    }
                }


                if (contactInfo.getTelePhones() != null) {
                    for (int i = 0; i < contactInfo.getTelePhones().size(); i++) {
                        boolean isPrimary = false;
                        if (i == 0) {
                            isPrimary = true;
                        }
                        contact.addPhone(7, contactInfo.getTelePhones().get(i), null,
                                isPrimary);
                    }
                }


                // The organization is set both as the company field above and through
                // addOrganization.
                contact.addOrganization(1, contactInfo.getOrganization(),
                        "", true);
                String resultString = composer.createVCard(contact, 2);
                fosw.write(resultString);
                fosw.close();
                Toast.makeText(c, "已成功导入SD卡中！", Toast.LENGTH_SHORT).show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (VCardException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(c, "写入失败，SD卡不存在！", Toast.LENGTH_SHORT).show();
        }
    }
}
