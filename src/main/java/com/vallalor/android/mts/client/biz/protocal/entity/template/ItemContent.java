/*
 * Represents one filled-in template field that can also act as a file-upload item. Its int type
 * decides how the item is judged: text-like types count as empty by their content string, file
 * types by the file object inside extra, and type 29 by an identity-card object. The file methods
 * create extra and its file when they are missing. Upload results go into either the identity card
 * or the item's own file, and the uploaded URL is copied into content.
 */
package com.vallalor.android.mts.client.biz.protocal.entity.template;

import android.text.TextUtils;

import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.utils.DataUtil;

public class ItemContent implements CtcFileUploadItem
{

    /**
     * Decides which branch isEmpty, isEffectiveValue and isFileItemContent take; it is 0 after
     * either constructor until setType is called, and isEmpty returns false for 0.
     */
    private int             /** 栏目表示类型 */
    type;
    private String          /** item唯一标识 */
    id;
    private String          /** 内容 */
    content;
    private String          /** 所属栏目ID */
    columnId;
    private ItemContentExtra          /** 内容扩展 */
    extra;
    private String relatedId;
    public ItemContent()
    {

    }

    public ItemContent(final String id, final String content, final String columnId, final ItemContentExtra extra)
    {
        super();
        this.id = id;
        this.content = content;
        this.columnId = columnId;
        this.extra = extra;
    }

    public String getId()
    {
        return id;
    }

    public void setId(final String id)
    {
        this.id = id;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(final String content)
    {
        this.content = content;
    }

    public String getColumnId()
    {
        return columnId;
    }

    public void setColumnId(final String columnId)
    {
        this.columnId = columnId;
    }

    public ItemContentExtra getExtra()
    {
        return extra;
    }

    public void setExtra(final ItemContentExtra extra)
    {
        this.extra = extra;
    }

    public int getType()
    {
        return type;
    }

    public void setType(final int type)
    {
        this.type = type;
    }

    public String getRelatedId()
    {
        return relatedId;
    }

    public void setRelatedId(final String relatedId)
    {
        this.relatedId = relatedId;
    }

    /**
     * Types not listed in any case, such as 0 or 4, are never reported empty. For example, a type
     * 1 item with content "" or null is empty, while a type 14 item counts as filled once extra
     * holds a file object, even if that file has no URL yet.
     */
    public boolean isEmpty()
    {
        boolean isEmpty = false;
        switch(type){
            // text-like items
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
            case 13:
            case 23:
                isEmpty = TextUtils.isEmpty(content);
                break;
            // file items
            case 14:
            case 21:
            case 22:
            case 26:
            case 28:
                if(getExtra()==null ||getExtra().getFile()==null){
                    isEmpty = true;
                }
                break;
            // identity card
            case 29:
                if(getExtra()==null || getExtra().getTemplateIdentityCard() ==null){
                    isEmpty = true;
                }
                break;
            default:
                break;
        }
        return isEmpty;
    }

    /**
     * Only type 6 is checked, and only by requiring DataUtil.MatchDouble to accept content; every
     * other type counts as valid.
     */
    public boolean isEffectiveValue()
    {
        boolean isEffective = true;
        switch(type){
            case 6:
                if(!DataUtil.MatchDouble(content)){
                    isEffective = false;
                }
                break;
        }
        return isEffective;
    }

    /**
     * Covers the file types that isEmpty checks, plus 29, the identity-card type.
     */
    public boolean isFileItemContent(){
        return type == 14 || type == 21 ||
                type == 28 || type == 22
                || type == 26 || type== 29;
    }

    @Override
    public boolean isPrevCheckSuccess(){
        return extra !=null && extra.getFile()!=null && extra.getFile().isMd5CheckSuccess();
    }

    /**
     * Upload state is read from the file inside extra: a non-empty URL means uploaded, while
     * isValidate below looks at the local path instead.
     */
    public boolean isUploaded(){
        return extra !=null && extra.getFile()!=null && !TextUtils.isEmpty(extra.getFile().getFile_url());
    }
    public boolean isValidate(){
        return extra !=null && extra.getFile()!=null && !TextUtils.isEmpty(extra.getFile().getLocalFilePath());
    }
    /**
     * Creates extra and its file first so the writes below cannot hit null. When extra carries an
     * identity card, the result goes into a new file object on the card and the item's own file
     * stays blank; otherwise the item's file is overwritten field by field. In both cases content
     * becomes the URL.
     */
    @Override
    public void setFileInfo(String url, String key, String fileName, String localPath, final long length)
    {
        if(extra == null){
            extra = new ItemContentExtra();
        }
        if(extra.getFile()==null){
            extra.setFile(new NewFile());
        }
        if(extra.getTemplateIdentityCard() !=null){
            NewFile IDCardFile = new NewFile();
            IDCardFile.file_url = url;
            IDCardFile.file_name = fileName;
            IDCardFile.file_size = length;
            IDCardFile.file_key = key;
            IDCardFile.localFilePath = localPath;
            extra.getTemplateIdentityCard()
                    .setFile(IDCardFile);
        }else {
            extra.getFile().file_url = url;
            extra.getFile().file_name = fileName;
            extra.getFile().file_size = length;
            extra.getFile().file_key = key;
            extra.getFile().localFilePath = localPath;
        }
        setContent(url);
    }

    /**
     * Reading the path has side effects: missing extra and file objects are created, and a path
     * left in extra.filePath is moved into the file's localFilePath and then cleared, so later
     * calls read it from the file. Because isEmpty only checks that these objects exist, a file
     * item read through here no longer counts as empty.
     */
    @Override
    public String getFilePath()
    {
        if(extra == null){
            extra = new ItemContentExtra();
        }
        if(extra.getFile()==null){
            extra.setFile(new NewFile());
        }
        if(!TextUtils.isEmpty(extra.filePath)){
            extra.getFile().localFilePath = extra.filePath;
            extra.setFilePath(null);
        }
        return  extra.getFile().getLocalFilePath();
    }
}
