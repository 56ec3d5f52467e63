/*
 * Template item content tagged with a position index, for fields that repeat; its validity is a
 * stored flag instead of the base class's local-path check.
 */
package com.vallalor.android.mts.client.biz.protocal.entity.template;

public class ItemRepeatedContent extends ItemContent
{
    private Integer index;//索引

    /**
     * Returned by isValidate; false until setValidate is called.
     */
    private boolean isValidate;

    public ItemRepeatedContent()
    {

    }

    public ItemRepeatedContent(
            final String id,
            final String content,
            final String columnId,
            final Integer index,
            final ItemContentExtra extra,
            final int type
    )
    {
        super(id, content, columnId, extra);
        this.index = index;
        this.setType(type);
    }

    public ItemRepeatedContent(
            final ItemContent itemContent,
            final int index
    )
    {
        // Copies the fields of an existing item but shares its extra object rather than
        // duplicating it, and does not carry over relatedId.
        this(
                itemContent.getId(),
                itemContent.getContent(),
                itemContent.getColumnId(),
                index,
                itemContent.getExtra(),
                itemContent.getType()
        );
    }

    public Integer getIndex()
    {
        return index;
    }

    public void setIndex(final Integer index)
    {
        this.index = index;
    }

    @Override
    public boolean isValidate()
    {
        return isValidate;
    }

    public void setValidate(final boolean validate)
    {
        isValidate = validate;
    }
}
