<?xml version="1.0"?>
<!-- <order customer="" ref=""><item sku="" qty=""/>...</order> into the values of ORDERS -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="order">
    <request>
      <data name="ORDERS.customer" value="{@customer}"/>
      <list name="ORDERS.count" count="{count(item)}">
        <xsl:for-each select="item">
          <listitem>
            <data name="ORDERS.items.sku" value="{@sku}"/>
            <data name="ORDERS.items.qty" value="{@qty}"/>
          </listitem>
        </xsl:for-each>
      </list>
      <extra name="ref" value="{@ref}"/>
    </request>
  </xsl:template>
</xsl:stylesheet>
